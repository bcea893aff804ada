/*
 * A class with no fields and an empty constructor, so an instance carries no state or behaviour.
 */
package com.JalnoVo.Parole.Android.extensions;

public class EmptyExtension {

    public EmptyExtension() {
    }

}
