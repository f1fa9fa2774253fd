/*
 * Serves stored files over GET by turning the request path into a FilePathDTO. The path after the
 * context path and the download prefix is split into raw segments, and each segment is decoded and
 * checked. The first segment must be a FileScope name, and the last two are the irregular name and
 * the file name. Any segments in between, joined with '/', form the timestamp. Scopes other than
 * open need a signed-in, non-anonymous user, and the file must exist as a regular file at the
 * local path FilePathManager resolves before it is streamed inline.
 */
package net.torlenix.module.item.file.resource.impl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.module.item.file.manager.impl.CoreFileManagerImpl;
import net.torlenix.module.item.file.resource.CoreFileStoreResource;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

@RestController
public class CoreFileStoreResourceImpl implements CoreFileStoreResource {

    @Override
    public ResponseEntity<Resource> download(HttpServletRequest request) {
        // The raw URI is split before decoding, so an encoded '/' stays inside its segment.
        String uri = request.getRequestURI().substring(request.getContextPath().length());
        // The trailing '/' makes a bare prefix, or the prefix followed by other letters, fail the
        // check.
        String prefix = CoreFileManagerImpl.DOWNLOAD_URL_PREFIX + "/";
        if (!uri.startsWith(prefix)) {
            return ResponseEntity.notFound().build();
        }
        List<String> segments = new ArrayList<>();
        for (String segment : uri.substring(prefix.length()).split("/", -1)) {
            String decoded = UriUtils.decode(segment, StandardCharsets.UTF_8);
            // A decoded segment that is empty, '.', '..' or holds a path separator is refused, so
            // no segment can step outside its own name when the local path is built; since split
            // with limit -1 keeps trailing empty strings, '//' and a trailing '/' are caught here
            // too.
            if (decoded.isEmpty() || ".".equals(decoded) || "..".equals(decoded) || decoded.contains("/") || decoded.contains("\\")) {
                return ResponseEntity.notFound().build();
            }
            segments.add(decoded);
        }
        // scope, [timestamp,] irregular name, file name
        if (segments.size() < 3 || Arrays.stream(FileScope.values()).noneMatch(s -> s.name().equals(segments.get(0)))) {
            return ResponseEntity.notFound().build();
        }
        int size = segments.size();
        // With exactly three segments the sublist is empty and the timestamp is the empty string;
        // open/x/y/abc/a.pdf gives scope open, timestamp x/y, irregular name abc and file name
        // a.pdf.
        String timestamp = String.join("/", segments.subList(1, size - 2));
        FilePathDTO filePath = FilePathDTO.of(segments.get(0), timestamp, segments.get(size - 2), segments.get(size - 1));

        // This runs before the disk is touched, so an anonymous caller asking for a non-open file
        // gets 401 whether or not the file exists.
        if (!FileScope.open.equals(filePath.getScope()) && !isSignedIn()) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        Path path = FilePathManager.getLocalPath(filePath);
        if (!Files.isRegularFile(path)) {
            return ResponseEntity.notFound().build();
        }
        String fileName = filePath.getFileName();
        // Unknown extensions fall back to application/octet-stream, and the file name is written
        // UTF-8 encoded into Content-Disposition so names outside ASCII survive.
        return ResponseEntity.ok()
                .contentType(MediaTypeFactory.getMediaType(fileName).orElse(MediaType.APPLICATION_OCTET_STREAM))
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.inline().filename(fileName, StandardCharsets.UTF_8).build().toString())
                .body(new FileSystemResource(path));
    }

    private boolean isSignedIn() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // An AnonymousAuthenticationToken reports isAuthenticated() as true, which is why it is
        // excluded by type.
        return authentication != null && authentication.isAuthenticated() && !(authentication instanceof AnonymousAuthenticationToken);
    }
}
