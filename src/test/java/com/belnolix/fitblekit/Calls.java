package com.belnolix.fitblekit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records the calls made on any callback interface: "method" and its arguments. */
public class Calls {
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, a) -> {
                    names.add(method.getName());
                    args.add(a);
                    return null;
                }));
    }

    /** Argument i of the last call of name, or null. */
    public Object last(String name, int i) {
        int at = names.lastIndexOf(name);
        return at < 0 ? null : args.get(at)[i];
    }

    /** The first arguments of every call of name, in order. */
    public List<Object> all(String name) {
        return all(name, 0);
    }

    public List<Object> all(String name, int i) {
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < names.size(); k++) if (names.get(k).equals(name)) out.add(args.get(k)[i]);
        return out;
    }
}
