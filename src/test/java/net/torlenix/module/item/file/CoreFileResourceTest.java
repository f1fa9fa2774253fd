/*
 * Calls the file resource as a client would and checks the replies, the stored bytes, and the
 * T_CORE_FILE and T_CORE_FILE_LOG rows. The upload helper posts a multipart file for a target id
 * and returns the new id; download fetches a returned URL with an optional cookie; zipEntries
 * unpacks a downloaded zip into name and text pairs. The tests cover upload and listing, the
 * upload validators, update and soft delete, packing into zips, the CKEditor image upload, import
 * through a named function, template URLs, operation logs, and HTML to PDF conversion.
 */
package net.torlenix.module.item.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.Cookie;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/** The file jobs of /core/module/item/files, called as a client calls them. */
class CoreFileResourceTest extends SinoWebTestSupport {

    static final String BASE = "/core/module/item/files";

    /**
     * All tests share this mapper through json(), which only uses it to read trees.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    /** Uploads one file for a record and returns the new file id. */
    Long upload(Cookie cookie, String name, String text, String targetId, String scope) throws Exception {
        // The text is sent as UTF-8 bytes with no content type, in a part named file.
        MockMultipartFile file = new MockMultipartFile("file", name, null, text.getBytes(StandardCharsets.UTF_8));
        var request = multipart(BASE).file(file).param("targetId", targetId).cookie(cookie);
        // scope is optional; when it is null, no scope parameter is sent and the server uses its
        // default, which the listing test shows as secure.
        if (scope != null) {
            request.param("scope", scope);
        }
        // A successful upload answers with the new file id as plain text.
        return Long.valueOf(mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    /**
     * A null cookie fetches as an anonymous client, and any status other than 200 fails the
     * assertion.
     */
    byte[] download(Cookie cookie, String url) throws Exception {
        // URI.create sends the URL unchanged, so encoded parts such as %20 in the template URL
        // stay encoded.
        var request = get(URI.create(url));
        if (cookie != null) {
            request.cookie(cookie);
        }
        return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    JsonNode json(String text) throws Exception {
        return MAPPER.readTree(text);
    }

    @Test
    void uploadListReadAndDownload() throws Exception {
        Cookie cookie = login();
        Long id = upload(cookie, "notes.txt", "hello files", "T_FTEST$up1", null);

        // The query body is JSON with a params object, and targetId limits the list to this test's
        // record.
        JsonNode page = json(mvc.perform(post(BASE + "/queries").cookie(cookie).contentType(JSON)
                .content("{\"params\":{\"targetId\":\"T_FTEST$up1\"}}"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
        assertThat(page.get("total").asInt()).isEqualTo(1);
        String url = page.get("rows").get(0).get("downloadUrl").asText();
        // The URL starts with /files/secure/ because no scope was given, and it ends with the
        // original file name.
        assertThat(url).startsWith("/files/secure/").endsWith("/notes.txt");

        mvc.perform(get(BASE + "/" + id).cookie(cookie)).andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("notes.txt")).andExpect(jsonPath("$.downloadUrl").value(url));
        assertThat(new String(download(cookie, url), StandardCharsets.UTF_8)).isEqualTo("hello files");
        // The same URL without the cookie answers 401, so secure files need a signed-in user.
        mvc.perform(get(URI.create(url))).andExpect(status().isUnauthorized());

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM T_CORE_FILE WHERE ID = ?", id);
        // SIZE 11 is the UTF-8 byte length of "hello files", and a new upload starts at VERSION 1.
        assertThat(row).containsEntry("TARGETID", "T_FTEST$up1").containsEntry("SIZE", 11L).containsEntry("VERSION", 1L);
        // Each upload writes exactly one INSERT log row for its file.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_FILE_LOG WHERE FILEID = ? AND OPERATIONCATEGORY = 'INSERT'",
                Integer.class, id)).isEqualTo(1);
    }

    @Test
    void validatorsRefuseEmptyFilesAndForbiddenExtensions() throws Exception {
        Cookie cookie = login();
        // Both refusals come back as 400 with a message key, before any row is stored.
        mvc.perform(multipart(BASE).file(new MockMultipartFile("file", "empty.txt", null, new byte[0]))
                .param("targetId", "T_FTEST$bad").cookie(cookie))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("SINO.FILE.TIP.NO_FILE"));
        mvc.perform(multipart(BASE).file(new MockMultipartFile("file", "run.exe", null, new byte[] {1}))
                .param("targetId", "T_FTEST$bad").cookie(cookie))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("SINO.FILE.TIP.UNSUPPORTED_EXTENSION"));
        // the CKEditor upload takes images only
        mvc.perform(multipart(BASE + "/action/ckeditor-upload").file(new MockMultipartFile("file", "a.txt", null, new byte[] {1}))
                .cookie(cookie))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("SINO.FILE.TIP.UNSUPPORTED_EXTENSION"));
        // No row has this target, so neither refused upload left a record behind.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_FILE WHERE TARGETID = 'T_FTEST$bad'", Integer.class)).isZero();
    }

    @Test
    void updateAndSoftDelete() throws Exception {
        Cookie cookie = login();
        Long id = upload(cookie, "del.txt", "x", "T_FTEST$del1", null);

        // Only bizCategory is sent in the item, and the read that follows checks that BIZCATEGORY
        // took the new value.
        mvc.perform(put(BASE).cookie(cookie).contentType(JSON).content(items("[{\"id\":" + id + ",\"bizCategory\":\"CAT9\"}]")))
                .andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT BIZCATEGORY FROM T_CORE_FILE WHERE ID = ?", String.class, id)).isEqualTo("CAT9");

        // The delete is soft: the row stays, but its TARGETID gets an X prefix, so the record's
        // listing no longer finds it.
        mvc.perform(delete(BASE).cookie(cookie).contentType(JSON).content(items("[{\"id\":" + id + "}]")))
                .andExpect(status().isOk());
        mvc.perform(post(BASE + "/queries").cookie(cookie).contentType(JSON).content("{\"params\":{\"targetId\":\"T_FTEST$del1\"}}"))
                .andExpect(jsonPath("$.total").value(0));
        // For example, T_FTEST$del1 becomes XT_FTEST$del1.
        assertThat(jdbc.queryForObject("SELECT TARGETID FROM T_CORE_FILE WHERE ID = ?", String.class, id)).isEqualTo("XT_FTEST$del1");
        // The soft delete writes one DELETE log row, just as a real delete would.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_FILE_LOG WHERE FILEID = ? AND OPERATIONCATEGORY = 'DELETE'",
                Integer.class, id)).isEqualTo(1);
    }

    /** Downloads the zip at url and returns its entries, name to text. */
    Map<String, String> zipEntries(Cookie cookie, String url) throws Exception {
        // Entry names are the keys, so two entries with the same name would keep only the last
        // one's text.
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download(cookie, url)))) {
            // getNextEntry moves to the next entry and returns null after the last one, and
            // readAllBytes reads only to the end of the current entry.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    void packRecordRecordsAndChosenFiles() throws Exception {
        Cookie cookie = login();
        // The targets take the form table$record, and the pack routes address them as T_FPACK with
        // record ids 1 and 2.
        Long one = upload(cookie, "one.txt", "first", "T_FPACK$1", null);
        Long two = upload(cookie, "two.txt", "second", "T_FPACK$2", null);

        // Packing record 1 of T_FPACK returns the URL of a zip that holds only one.txt.
        String url = mvc.perform(post(BASE + "/action/pack/T_FPACK/1").cookie(cookie))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(zipEntries(cookie, url)).containsExactly(Map.entry("one.txt", "first"));

        // Record ids in the body pack the files of both records into one zip.
        url = mvc.perform(post(BASE + "/action/pack/T_FPACK").cookie(cookie).contentType(JSON).content(items("[{\"id\":\"1\"},{\"id\":\"2\"}]")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // containsOnly is used because a HashMap keeps no entry order.
        assertThat(zipEntries(cookie, url)).containsOnly(Map.entry("one.txt", "first"), Map.entry("two.txt", "second"));

        // Without a table in the path, the body holds file ids instead, here the ids of one and
        // two.
        url = mvc.perform(post(BASE + "/action/pack").cookie(cookie).contentType(JSON).content(items("[{\"id\":" + one + "},{\"id\":" + two + "}]")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(zipEntries(cookie, url)).containsOnly(Map.entry("one.txt", "first"), Map.entry("two.txt", "second"));
    }

    @Test
    void ckeditorUploadServesTheImageWithoutSignIn() throws Exception {
        // The first eight bytes are the PNG signature, followed by three extra bytes; the image is
        // sent as pic.png with type image/png.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        JsonNode result = json(mvc.perform(multipart(BASE + "/action/ckeditor-upload")
                .file(new MockMultipartFile("file", "pic.png", "image/png", image)).cookie(login()))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
        // The reply is CKEditor's upload JSON, with uploaded set to 1, the file name and the URL.
        assertThat(result.get("uploaded").asInt()).isEqualTo(1);
        assertThat(result.get("fileName").asText()).isEqualTo("pic.png");
        String url = result.get("url").asText();
        // CKEditor images go to the open scope, so the GET below succeeds without a cookie and
        // returns the stored type and bytes.
        assertThat(url).startsWith("/files/open/");
        mvc.perform(get(URI.create(url))).andExpect(status().isOk())
                .andExpect(content().contentType("image/png")).andExpect(content().bytes(image));
    }

    @Test
    void importPassesTheFileToTheNamedFunction() throws Exception {
        Cookie cookie = login();
        // Both files hold text of the same shape, and only the .csv and .txt extensions differ.
        Long csv = upload(cookie, "rows.csv", "a,1\nb,2\n", "T_FTEST$imp", null);
        Long txt = upload(cookie, "rows.txt", "a,1\n", "T_FTEST$imp", null);

        // The reply message echoes the file text, which shows that the named function received the
        // CSV content.
        mvc.perform(post(BASE + "/" + csv + "/action/import/coreFileTestImportFunction").cookie(cookie))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("a,1\nb,2\n"));
        // a file the function does not accept is not imported
        mvc.perform(post(BASE + "/" + txt + "/action/import/coreFileTestImportFunction").cookie(cookie))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("SINO.FILE.IMPORT.TEMPLATE-MISMATCH"));
    }

    @Test
    void templateUrlServesTheTemplate() throws Exception {
        Cookie cookie = login();
        // templateCode and service name the template and the bean that supplies it, and the body
        // is the URL of a temporary copy.
        String url = mvc.perform(get(BASE + "/template-urls").param("templateCode", "TPL1")
                .param("service", "coreFileTestTemplateService").cookie(cookie))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The space in the name is percent-encoded in the URL, and download passes it on
        // unchanged.
        assertThat(url).startsWith("/files/temp/").endsWith("/Test%20Template.txt");
        assertThat(new String(download(cookie, url), StandardCharsets.UTF_8)).isEqualTo("name,amount\n");
    }

    @Test
    void operationLogsAreWrittenAndListed() throws Exception {
        Cookie cookie = login();
        Long id = upload(cookie, "log.txt", "x", "T_FTEST$log", null);

        // Posting a log for the file with a category returns the new log id as text.
        Long logId = Long.valueOf(mvc.perform(post(BASE + "/" + id + "/logs").param("operationCategory", "PREVIEW").cookie(cookie))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
        // CREATEDBYID must be the signed-in admin's id.
        assertThat(jdbc.queryForMap("SELECT FILEID, OPERATIONCATEGORY, CREATEDBYID FROM T_CORE_FILE_LOG WHERE ID = ?", logId))
                .containsEntry("FILEID", id).containsEntry("OPERATIONCATEGORY", "PREVIEW").containsEntry("CREATEDBYID", ADMIN_ID);

        // The operationCategory_SEQ filter leaves out the upload's INSERT log, so only the one
        // PREVIEW row is expected.
        mvc.perform(post(BASE + "/" + id + "/logs/queries/searchable").cookie(cookie).contentType(JSON)
                .content("{\"params\":{\"operationCategory_SEQ\":\"PREVIEW\"}}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(logId));
    }

    @Test
    void htmlIsConvertedToPdf() throws Exception {
        Cookie cookie = login();
        // The HTML is sent as a form parameter, and the returned URL ends with fileName plus .pdf.
        String url = mvc.perform(post(BASE + "/action/convert-html-to-pdf").cookie(cookie)
                .param("content", "<html><body><h1>Report</h1></body></html>").param("fileName", "report"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(url).endsWith("/report.pdf");
        // ISO-8859-1 maps each byte to one char, so the first four bytes are compared exactly
        // against the %PDF header.
        assertThat(new String(download(cookie, url), 0, 4, StandardCharsets.ISO_8859_1)).isEqualTo("%PDF");
    }
}
