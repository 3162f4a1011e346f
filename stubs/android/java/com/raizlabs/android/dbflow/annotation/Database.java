// Stand-in for DBFlow's @Database (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class naming a database and its schema version. The stand-in reads neither at run
 * time: the hand-written definition (CastrolDB$Database) carries the same name and version.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Database {

    String name();

    int version();
}
