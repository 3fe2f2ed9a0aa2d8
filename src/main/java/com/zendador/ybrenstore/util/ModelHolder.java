package com.zendador.ybrenstore.util;

import com.zendador.ybrenstore.fragment.BaseFragment;

/**
 * One slot of a FragmentSwitcher table: the fragment class and, once first shown, its instance.
 */
public class ModelHolder {
    private final Class<?> targetClass;
    private BaseFragment model;

    public ModelHolder(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public BaseFragment getModel() {
        return model;
    }

    public void setModel(BaseFragment model) {
        this.model = model;
    }
}
