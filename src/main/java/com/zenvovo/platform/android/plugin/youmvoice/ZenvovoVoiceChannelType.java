/*
 * Lists voice channel types, each holding a string name that toString returns; equalsName compares
 * that name case-sensitively and returns false for null.
 */
package com.zenvovo.platform.android.plugin.youmvoice;

import com.zenvovo.platform.android.annotation.ZenvovoNotProguard;

@ZenvovoNotProguard
public enum ZenvovoVoiceChannelType {

    youmi("youmi")
    ;

    private final String name;

    private ZenvovoVoiceChannelType(final String name) {
        this.name = name;
    }

    public boolean equalsName(final String otherName) {
        return otherName == null ? false : name.equals(otherName);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
