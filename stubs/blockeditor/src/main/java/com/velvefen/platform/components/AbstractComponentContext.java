/*
 * Component base of the block-editor library (com.velvefen.platform.components). Kept with the
 * library stand-in because only library classes extend it. The context (controller and state)
 * that a component works on.
 */
package com.velvefen.platform.components;

public abstract class AbstractComponentContext {
}
