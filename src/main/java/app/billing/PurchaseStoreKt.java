package app.billing;

import app.util.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseStoreKt {
    public static final String getLifetimePriceText() {
        String default_value;
        default_value = PrefsStore.getStringDefault$default("lifetime_str", null, null, 6, null);
        if (default_value == null) {
            default_value = "12.99$";
        }

        return default_value;
    }

    public static final boolean isLifetimePro() {
        return PrefsStore.getBooleanDefault$default("lifetime_pro", false, null, 4, (Object)null);
    }

    public static final void setLifetimePro(boolean value) {
        PrefsStore.putBooleanDefault$default("lifetime_pro", value, null, 4, (Object)null);
    }

    public static final float getMonthlyPrice() {
        return PrefsStore.getFloatDefault$default("monthly_price", 3.99F, null, 4, (Object)null);
    }

    public static final void setMonthlyPrice(float value) {
        PrefsStore.putFloatDefault$default("monthly_price", value, null, 4, (Object)null);
    }

    public static final String getMonthlyPriceText() {
        String default_value;
        default_value = PrefsStore.getStringDefault$default("monthly_str", null, null, 6, null);
        if (default_value == null) {
            default_value = "3.99$";
        }

        return default_value;
    }

    public static final void setMonthlyPriceText(String value) {
        Intrinsics.checkNotNullParameter(value, "priceStr");
        PrefsStore.putStringDefault$default("monthly_str", value, null, 4, (Object)null);
    }

    public static final String getYearlyPriceText() {
        String default_value;
        default_value = PrefsStore.getStringDefault$default("yearly_str", null, null, 6, null);
        if (default_value == null) {
            default_value = "9.99$";
        }

        return default_value;
    }

    public static final void setLifetimePriceText(String value) {
        Intrinsics.checkNotNullParameter(value, "priceStr");
        PrefsStore.putStringDefault$default("lifetime_str", value, null, 4, (Object)null);
    }

    public static final void setLifetimePrice(float value) {
        PrefsStore.putFloatDefault$default("lifetime_price", value, null, 4, (Object)null);
    }

    public static final void setYearlyPrice(float value) {
        PrefsStore.putFloatDefault$default("yearly_price", value, null, 4, (Object)null);
    }

    public static final void setYearlyPriceText(String value) {
        Intrinsics.checkNotNullParameter(value, "priceStr");
        PrefsStore.putStringDefault$default("yearly_str", value, null, 4, (Object)null);
    }

    public static final boolean isMonthlySub() {
        return PrefsStore.getBooleanDefault$default("monthly_sub", false, null, 4, (Object)null);
    }

    public static final void setMonthlySub(boolean value) {
        PrefsStore.putBooleanDefault$default("monthly_sub", value, null, 4, (Object)null);
    }

    public static final boolean isYearlySub() {
        return PrefsStore.getBooleanDefault$default("yearly_sub", false, null, 4, (Object)null);
    }

    public static final void setYearlySub(boolean value) {
        PrefsStore.putBooleanDefault$default("yearly_sub", value, null, 4, (Object)null);
    }

    public static final boolean hasAnyPurchase() {
        return isYearlySub() || isMonthlySub() || isLifetimePro();
    }
}
