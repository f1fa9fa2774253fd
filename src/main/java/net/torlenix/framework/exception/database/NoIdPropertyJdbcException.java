/*
 * Runtime exception whose message names a Persistable class by its fully qualified name; unlike
 * the other database exceptions, it has no ResponseStatus annotation.
 */
package net.torlenix.framework.exception.database;

import net.torlenix.framework.support.domain.Persistable;

public class NoIdPropertyJdbcException extends RuntimeException {

    private static final long serialVersionUID = 2324908399049790700L;

    public NoIdPropertyJdbcException(Class<? extends Persistable<?>> persistableClass) {
        super("Persistable class [" + persistableClass.getName() + "].");
    }
}
