package com.design.supercast;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.w_2;

import events.EventHub;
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
        if (this.usesEventBus() && !EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this);
        }

        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.usesEventBus() && EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this);
        }

    }

    @Override
    public boolean isReady() {
        return false;
    }

    public static final class FragmentTransactions {
        public final void replaceFragment(n_2 manager, int container, Fragment fragment, String tag, Boolean addToBackStack) {
            w_2 transaction = manager.m().q(container, fragment, tag);
            if (Boolean.TRUE.equals(addToBackStack)) {
                transaction.f(tag);
            }

            transaction.i();
        }

        public final void addFragment(n_2 manager, int container, Fragment fragment, String tag, Boolean addToBackStack) {
            w_2 transaction = manager.m().b(container, fragment, tag);
            if (Boolean.TRUE.equals(addToBackStack)) {
                transaction.f(tag);
            }

            transaction.i();
        }

        private FragmentTransactions() {
        }
    }
}
