/*
 * Stores billing state in PrefsStore under fixed keys: three entitlement flags and, for each
 * product, a numeric price and a formatted price text. BillingManager writes these values from
 * product and purchase responses. The getters fall back to built-in defaults until a value is
 * stored, and hasAnyPurchase combines the three flags.
 */
package app.billing;

import app.util.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseStoreKt {
    /**
     * Returns the stored formatted text, or the fixed default text when nothing has been stored
     * yet.
     */
    public static final String getLifetimePriceText() {
        String default_value;
        default_value = PrefsStore.getString("lifetime_str", null);
        if (default_value == null) {
            default_value = "12.99$";
        }

        return default_value;
    }

    public static final boolean isLifetimePro() {
        return PrefsStore.getBoolean("lifetime_pro", false);
    }

    public static final void setLifetimePro(boolean value) {
        PrefsStore.putBoolean("lifetime_pro", value);
    }

    public static final float getMonthlyPrice() {
        // Returns 3.99 until setMonthlyPrice has stored a value.
        return PrefsStore.getFloat("monthly_price", 3.99F);
    }

    public static final void setMonthlyPrice(float value) {
        PrefsStore.putFloat("monthly_price", value);
    }

    public static final String getMonthlyPriceText() {
        String default_value;
        default_value = PrefsStore.getString("monthly_str", null);
        if (default_value == null) {
            default_value = "3.99$";
        }

        return default_value;
    }

    public static final void setMonthlyPriceText(String value) {
        // A null text fails here, before anything is written.
        Intrinsics.checkNotNullParameter(value, "priceStr");
        PrefsStore.putString("monthly_str", value);
    }

    public static final String getYearlyPriceText() {
        String default_value;
        default_value = PrefsStore.getString("yearly_str", null);
        if (default_value == null) {
            default_value = "9.99$";
        }

        return default_value;
    }

    public static final void setLifetimePriceText(String value) {
        Intrinsics.checkNotNullParameter(value, "priceStr");
        PrefsStore.putString("lifetime_str", value);
    }

    public static final void setLifetimePrice(float value) {
        PrefsStore.putFloat("lifetime_price", value);
    }

    public static final void setYearlyPrice(float value) {
        PrefsStore.putFloat("yearly_price", value);
    }

    public static final void setYearlyPriceText(String value) {
        Intrinsics.checkNotNullParameter(value, "priceStr");
        PrefsStore.putString("yearly_str", value);
    }

    public static final boolean isMonthlySub() {
        return PrefsStore.getBoolean("monthly_sub", false);
    }

    public static final void setMonthlySub(boolean value) {
        PrefsStore.putBoolean("monthly_sub", value);
    }

    public static final boolean isYearlySub() {
        return PrefsStore.getBoolean("yearly_sub", false);
    }

    public static final void setYearlySub(boolean value) {
        PrefsStore.putBoolean("yearly_sub", value);
    }

    /**
     * True when any of the three flags is set; for example, lifetime true with both subscriptions
     * false gives true.
     */
    public static final boolean hasAnyPurchase() {
        return isYearlySub() || isMonthlySub() || isLifetimePro();
    }
}
