/*
 * Fragment that only inflates the pay_external layout into its container and keeps a Handler that
 * callers can read or replace.
 */
package com.zendador.ybrenstore.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.fragment.BaseFragment;

public class ExternalFragment extends BaseFragment {

    private Handler handler = new Handler();

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns a new, separate instance on each call rather than this one.
     */
    public BaseFragment createFragment() {
        return new ExternalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.pay_external, container, false);
    }
}
