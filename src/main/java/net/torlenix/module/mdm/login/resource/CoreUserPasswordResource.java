package net.torlenix.module.mdm.login.resource;

public interface CoreUserPasswordResource {
}
