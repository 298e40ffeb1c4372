/*
 * Component base of the block-editor library (com.velvefen.platform.components). Kept with the
 * library stand-in because only library classes extend it. A component has a type code and is
 * given the context of that type.
 */
package com.velvefen.platform.components;

public abstract class AbstractComponent {

    private AbstractComponentContext context;

    public abstract int getComponentType();

    public void appendContext(AbstractComponentContext context) {
        this.context = context;
    }

    public AbstractComponentContext getContext() {
        return context;
    }
}
