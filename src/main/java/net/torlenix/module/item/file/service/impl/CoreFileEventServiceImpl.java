/*
 * Publishes a CoreFileEvent carrying a file operation and a file bean through the Spring
 * application context, so any listeners for that event type receive it.
 */
package net.torlenix.module.item.file.service.impl;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.constant.CoreFileOperation;
import net.torlenix.module.item.file.event.CoreFileEvent;
import net.torlenix.module.item.file.service.CoreFileEventService;

import org.springframework.stereotype.Repository;

@Repository
public class CoreFileEventServiceImpl implements CoreFileEventService {

	@Override
	public void publishFileEvent(CoreFileOperation fileOperation, CoreFileBean file) {
		// The middle constructor argument is always passed as null.
		CoreFileEvent fileEvent = new CoreFileEvent(fileOperation, null, file);
		
		ApplicationContextHelper.getApplicationContext().publishEvent(fileEvent);
	}
}
