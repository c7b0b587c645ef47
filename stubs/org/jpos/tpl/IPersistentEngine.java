/* Stand-in for jPOS's IPersistentEngine, which may not be used here: a marker interface; nothing in this project calls through it. */
package org.jpos.tpl;

public interface IPersistentEngine {
}
