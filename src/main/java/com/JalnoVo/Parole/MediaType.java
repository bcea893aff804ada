/*
 * Lists media kinds as enum constants, in the order declared here.
 */
package com.JalnoVo.Parole;

public enum MediaType {
   Image,
   Audio,
   Video,
   File,
   Download,
   Unknown,
   Text,
   Html,
   kind;
}
