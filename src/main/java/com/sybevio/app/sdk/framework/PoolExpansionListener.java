package com.sybevio.app.sdk.framework;

/** Held for a channel's expansion interface; this channel has none, so nothing calls it back. */
public interface PoolExpansionListener {
}
