/*
 * Progress-bar item that adds an immutable description text to BaseItem. It is built through a
 * self-typed builder, so chained calls return the concrete builder type, and text stays null if
 * text() is never called.
 */
package com.calldorado.optin.progressbar.components;

public class StateItemDescription extends BaseItem {
    private final String text;

    protected StateItemDescription(Builder<?> b) {
        super(b);
        this.text = b.text;
    }

    public static Builder<?> builder() {
        return new Builder2();
    }

    public String getText() {
        return text;
    }

    /**
     * Concrete builder returned by builder(); self() closes the generic loop.
     */
    private static class Builder2 extends Builder<Builder2> {
        @Override
        protected Builder2 self() {
            return this;
        }
    }

    public abstract static class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {
        private String text;

        public T text(String text) {
            this.text = text;
            return self();
        }

        @Override
        public StateItemDescription build() {
            return new StateItemDescription(this);
        }
    }
}
