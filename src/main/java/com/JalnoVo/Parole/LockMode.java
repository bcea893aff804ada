/*
 * Four modes, of which hasA38 is true only for A38 and LockA38.
 */
package com.JalnoVo.Parole;

public enum LockMode {
    Nackert, A38, Lock, LockA38;

    public boolean hasA38() { 
        if (this == A38) return true;
        return this == LockA38;
    }

}
