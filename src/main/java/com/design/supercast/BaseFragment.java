/*
 * Base for the app's fragments. It inflates the subclass layout without attaching it, and
 * optionally subscribes the fragment to the default EventBus for the life of its view. As a
 * StateChecker it reports not ready. A shared FragmentTransactions helper adds or replaces
 * fragments in a container, with an optional back-stack entry named by the tag.
 */
package com.design.supercast;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import app.tv.StateChecker;

public abstract class BaseFragment extends Fragment implements StateChecker {
    public static final BaseFragment.FragmentTransactions helper = new BaseFragment.FragmentTransactions();

    public abstract int getLayoutId();

    public final void setTitleRes(int titleId) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }

    }

    public boolean usesEventBus() {
        return false;
    }

    /**
     * True only while the host activity exists and is not finishing, and the fragment is added and
     * not detached.
     */
    public final boolean isFragmentAlive() {
        if (this.getActivity() != null) {
            Activity activity = this.getActivity();
            if (activity != null && !activity.isFinishing() && this.isAdded() && !this.isDetached()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration follows the view lifecycle and is paired with the unregister in
        // onDestroyView, so a fragment kept without a view stops receiving events.
        if (this.usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.usesEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public boolean isReady() {
        return false;
    }

    public static final class FragmentTransactions {
        public final void replaceFragment(FragmentManager manager, int container, Fragment fragment, String tag, Boolean addToBackStack) {
            FragmentTransaction transaction = manager.beginTransaction().replace(container, fragment, tag);
            // Boolean.TRUE.equals treats a null flag the same as false, so null never adds a
            // back-stack entry.
            if (Boolean.TRUE.equals(addToBackStack)) {
                transaction.addToBackStack(tag);
            }

            // commit only schedules the transaction, so the fragment is not yet in place when this
            // method returns.
            transaction.commit();
        }

        public final void addFragment(FragmentManager manager, int container, Fragment fragment, String tag, Boolean addToBackStack) {
            FragmentTransaction transaction = manager.beginTransaction().add(container, fragment, tag);
            if (Boolean.TRUE.equals(addToBackStack)) {
                transaction.addToBackStack(tag);
            }

            transaction.commit();
        }

        private FragmentTransactions() {
        }
    }
}
