// Stand-in for Bukkit's PersistentDataType: the type of a stored value.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;

    Class<C> getComplexType();
}
