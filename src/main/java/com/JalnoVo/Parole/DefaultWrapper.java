package com.JalnoVo.Parole;

/**
 * A stored value without members of its own (registered in DocumentRoot).
 */
public class DefaultWrapper {
}
