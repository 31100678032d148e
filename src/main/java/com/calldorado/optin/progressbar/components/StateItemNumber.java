/*
 * Progress-bar item that adds a number to BaseItem. It is built through a self-typed builder, so
 * chained calls keep the concrete builder type, and the number is 0 if number() is never called.
 */
package com.calldorado.optin.progressbar.components;

public class StateItemNumber extends BaseItem {
    private int number;

    protected StateItemNumber(Builder<?> b) {
        super(b);
        this.number = b.number;
    }

    public static Builder<?> builder() {
        return new Builder2();
    }

    public int getNumber() { return number; }

    /**
     * Concrete builder returned by builder(); returning this from self() closes the generic loop.
     */
    private static class Builder2 extends Builder<Builder2> {
        @Override
        protected Builder2 self() {
            return this;
        }
    }

    public abstract static class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {
        private int number;

        public T number(int number) {
            this.number = number;
            return self();
        }

        @Override
        public StateItemNumber build() {
            return new StateItemNumber(this);
        }
    }
}
