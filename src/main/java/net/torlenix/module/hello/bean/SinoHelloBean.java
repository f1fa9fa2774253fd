/*
 * Persistable bean whose getId always returns 678678. setId and both extension setters ignore
 * their arguments, and getExt$ returns null.
 */
package net.torlenix.module.hello.bean;

import java.util.Map;

import net.torlenix.framework.support.domain.Persistable;

public class SinoHelloBean implements Persistable<Long> {

    private static final long serialVersionUID = -3468357878045027961L;

    @Override
    public Long getId() {
        return 678678L;
    }

    @Override
    public void setId(Long id) {
    }

    @Override
    public Map<String, String> getExt$() {
        return null;
    }

    @Override
    public void setExt$(Map<String, String> ext$) {
    }

    @Override
    public void setExt$Item(String key, String value) {
    }
}
