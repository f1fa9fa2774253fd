/*
 * Named callback type that accepts a Long, specializing Consumer<Long>.
 */
package net.torlenix.module.item.file.consumer;

import java.util.function.Consumer;

public interface CoreOfficeInvokeConsumer extends Consumer<Long> {}
