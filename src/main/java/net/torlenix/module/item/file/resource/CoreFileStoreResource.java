package net.torlenix.module.item.file.resource;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.Resource;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Serves the stored files at the download URLs CoreFileManager gives:
 * /files/{scope}[/{timestamp}]/{irregularName}/{fileName}. Files of scope open are served to
 * anyone (/files/open/** is open in the security rules); every other scope needs a signed-in user.
 */
@RequestMapping("/files")
public interface CoreFileStoreResource {

    /**
     * 下载已存储的文件
     *
     * @param request 当前请求(文件路径取自请求地址)
     * @return 文件内容; 404 when no such file, 401 when a non-open file is asked for without sign-in
     */
    @RequestMapping(value = "/**", method = RequestMethod.GET)
    ResponseEntity<Resource> download(HttpServletRequest request);

}
