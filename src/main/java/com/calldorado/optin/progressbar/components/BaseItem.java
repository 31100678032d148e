package com.calldorado.optin.progressbar.components;

/**
 * An item of the state progress bar, made by a builder whose self type keeps calls chainable.
 */
public abstract class BaseItem {

    protected BaseItem(Builder<?> builder) {
    }

    public abstract static class Builder<T extends Builder<T>> {

        protected abstract T self();

        public abstract BaseItem build();
    }
}
