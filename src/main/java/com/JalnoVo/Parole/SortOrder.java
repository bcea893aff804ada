/*
 * Names nine orderings: Parent, plus Index, Text, Created and Modified, each of which also has an
 * Absteigend variant.
 */
package com.JalnoVo.Parole;

public enum SortOrder {
   Parent,
   Index,
   Text,
   Created,
   Modified,
   AbsteigendIndex,
   AbsteigendText,
   AbsteigendCreated,
   AbsteigendModified;

   private SortOrder() {
   }
}
