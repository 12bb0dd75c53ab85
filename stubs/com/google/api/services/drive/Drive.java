/*
 * Keeps Drive files on local storage instead of calling the Drive v3 service: create writes a
 * metadata JSON file and a content file under a fresh id, list reads every metadata file back and
 * filters it with a small query parser, and get copies a stored content file to a stream. Unlike
 * the real client, it is built from a Context and an account name rather than through
 * Drive.Builder, and its failures are plain IOException rather than GoogleJsonResponseException.
 */
package com.google.api.services.drive;

import android.content.Context;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Google Drive v3 REST client (no Google server is reachable here): a working
 * Drive that keeps each account's files in a local folder,
 * {@code <context files dir>/drive-standin/<account name>/}: {@code <id>.json} holds the metadata
 * and {@code <id>.data} the content.
 * <p>
 * Build it with {@code new Drive(context, accountName)} (e.g. the signed-in account's email).
 * Supported: files().create(metadata, content), files().list() with setQ / setSpaces / setFields /
 * setPageToken, files().get(id).executeMediaAndDownloadTo(out). A file created without parents is
 * put in "root". setFields is accepted but every field is always returned; list answers in one
 * page, oldest first. Queries: terms joined by "and", each one of {@code name = 'x'},
 * {@code name contains 'x'} and {@code trashed = false|true} (nothing is ever trashed). Any other
 * query fails with an IOException, as the real server answers 400.
 */
public class Drive {

    private static final Object LOCK = new Object();

    private final java.io.File folder;

    public Drive(Context context, String accountName) {
        this.folder = new java.io.File(new java.io.File(context.getFilesDir(), "drive-standin"), accountName);
    }

    public Files files() {
        return new Files();
    }

    public class Files {

        public Create create(File content, AbstractInputStreamContent mediaContent) throws IOException {
            return new Create(content, mediaContent);
        }

        public List list() throws IOException {
            return new List();
        }

        public Get get(String fileId) throws IOException {
            return new Get(fileId);
        }

        public class Create {

            private final File metadata;
            private final AbstractInputStreamContent mediaContent;

            Create(File metadata, AbstractInputStreamContent mediaContent) {
                this.metadata = metadata;
                this.mediaContent = mediaContent;
            }

            /**
             * Ignored, unlike the real client, where fields limits the returned metadata; execute
             * always returns every stored field.
             */
            public Create setFields(String fields) {
                return this;
            }

            /** Stores the metadata (and content) under a new id and returns the stored metadata. */
            public File execute() throws IOException {
                byte[] bytes;
                InputStream in = mediaContent.getInputStream();
                try {
                    bytes = readAll(in);
                } finally {
                    in.close();
                }
                DateTime now = new DateTime(System.currentTimeMillis());
                // The id is made locally as a random UUID without dashes, whereas the real service
                // assigns ids on its side.
                File stored = new File()
                        .setId(UUID.randomUUID().toString().replace("-", ""))
                        .setName(metadata.getName() != null ? metadata.getName() : "Untitled")
                        .setMimeType(metadata.getMimeType() != null ? metadata.getMimeType() : mediaContent.getType())
                        .setParents(metadata.getParents() != null && !metadata.getParents().isEmpty()
                                ? new ArrayList<>(metadata.getParents()) : Collections.singletonList("root"))
                        .setCreatedTime(metadata.getCreatedTime() != null ? metadata.getCreatedTime() : now)
                        .setModifiedTime(metadata.getModifiedTime() != null ? metadata.getModifiedTime() : now);
                synchronized (LOCK) {
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("Cannot create " + folder);
                    }
                    writeBytes(dataFile(stored.getId()), bytes);
                    writeBytes(metaFile(stored.getId()), toJson(stored).getBytes(StandardCharsets.UTF_8));
                }
                return stored;
            }
        }

        public class List {

            private String q;

            public List setQ(String q) {
                this.q = q;
                return this;
            }

            /** Only the "drive" space exists here. */
            public List setSpaces(String spaces) {
                return this;
            }

            public List setFields(String fields) {
                return this;
            }

            /**
             * Ignored: every match comes back in one page with no nextPageToken, where the real
             * service pages its results.
             */
            public List setPageToken(String pageToken) {
                return this;
            }

            /** All matching files, oldest first, in one page. */
            public FileList execute() throws IOException {
                java.util.List<Term> terms = parseQuery(q);
                java.util.List<File> result = new ArrayList<>();
                for (File file : readAll()) {
                    boolean matches = true;
                    for (Term term : terms) {
                        matches &= term.matches(file);
                    }
                    if (matches) {
                        result.add(file);
                    }
                }
                Collections.sort(result, (a, b) -> Long.compare(a.getCreatedTime().getValue(), b.getCreatedTime().getValue()));
                return new FileList().setFiles(result);
            }
        }

        /**
         * Only media download is offered here; the real Get also has execute() for reading the
         * metadata.
         */
        public class Get {

            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            /** Copies the file's content to the stream. */
            public void executeMediaAndDownloadTo(OutputStream outputStream) throws IOException {
                byte[] bytes;
                synchronized (LOCK) {
                    readMeta(fileId);
                    java.io.File data = dataFile(fileId);
                    if (!data.isFile()) {
                        throw new IOException("File has no content: " + fileId);
                    }
                    InputStream in = new FileInputStream(data);
                    try {
                        bytes = readAll(in);
                    } finally {
                        in.close();
                    }
                }
                outputStream.write(bytes);
                outputStream.flush();
            }
        }
    }

    private java.io.File metaFile(String id) {
        return new java.io.File(folder, id + ".json");
    }

    private java.io.File dataFile(String id) {
        return new java.io.File(folder, id + ".data");
    }

    /** Stored metadata of the id; IOException (as the server's 404) if there is none. */
    private File readMeta(String id) throws IOException {
        java.io.File meta = id == null || id.contains("/") ? null : metaFile(id);
        if (meta == null || !meta.isFile()) {
            throw new IOException("File not found: " + id);
        }
        InputStream in = new FileInputStream(meta);
        try {
            return fromJson(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    private java.util.List<File> readAll() throws IOException {
        java.util.List<File> files = new ArrayList<>();
        synchronized (LOCK) {
            java.io.File[] metas = folder.listFiles((dir, name) -> name.endsWith(".json"));
            if (metas != null) {
                for (java.io.File meta : metas) {
                    files.add(readMeta(meta.getName().substring(0, meta.getName().length() - ".json".length())));
                }
            }
        }
        return files;
    }

    private static String toJson(File file) throws IOException {
        try {
            JSONObject json = new JSONObject();
            json.put("id", file.getId());
            json.put("name", file.getName());
            if (file.getMimeType() != null) {
                json.put("mimeType", file.getMimeType());
            }
            json.put("parents", new JSONArray(file.getParents()));
            json.put("createdTime", file.getCreatedTime().toStringRfc3339());
            json.put("modifiedTime", file.getModifiedTime().toStringRfc3339());
            return json.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static File fromJson(String text) throws IOException {
        try {
            JSONObject json = new JSONObject(text);
            java.util.List<String> parents = new ArrayList<>();
            JSONArray array = json.getJSONArray("parents");
            for (int i = 0; i < array.length(); i++) {
                parents.add(array.getString(i));
            }
            return new File()
                    .setId(json.getString("id"))
                    .setName(json.getString("name"))
                    .setMimeType(json.has("mimeType") ? json.getString("mimeType") : null)
                    .setParents(parents)
                    .setCreatedTime(DateTime.parseRfc3339(json.getString("createdTime")))
                    .setModifiedTime(DateTime.parseRfc3339(json.getString("modifiedTime")));
        } catch (JSONException | NumberFormatException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void writeBytes(java.io.File target, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // ---- query terms ----

    private static final String LITERAL = "'((?:[^'\\\\]|\\\\.)*)'";
    private static final Pattern NAME_IS = Pattern.compile("name\\s*=\\s*" + LITERAL + "\\s*");
    private static final Pattern CONTAINS = Pattern.compile("name\\s+contains\\s+" + LITERAL + "\\s*");
    private static final Pattern TRASHED = Pattern.compile("trashed\\s*=\\s*(true|false)\\s*");
    private static final Pattern AND = Pattern.compile("and\\s+", Pattern.CASE_INSENSITIVE);

    private interface Term {
        boolean matches(File file);
    }

    private static java.util.List<Term> parseQuery(String q) throws IOException {
        java.util.List<Term> terms = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return terms;
        }
        String rest = q.trim();
        while (true) {
            Matcher m;
            if ((m = NAME_IS.matcher(rest)).lookingAt()) {
                final String value = unescape(m.group(1));
                terms.add(file -> value.equals(file.getName()));
            } else if ((m = CONTAINS.matcher(rest)).lookingAt()) {
                // Drive matches name prefixes of words; a plain substring test is close enough here.
                final String value = unescape(m.group(1)).toLowerCase(Locale.ROOT);
                terms.add(file -> file.getName() != null && file.getName().toLowerCase(Locale.ROOT).contains(value));
            } else if ((m = TRASHED.matcher(rest)).lookingAt()) {
                final boolean trashed = Boolean.parseBoolean(m.group(1));
                // Nothing here is ever trashed, so trashed = true matches no file, whereas the
                // real service returns the files in the trash.
                terms.add(file -> !trashed);
            } else {
                // The real service accepts a much wider query grammar (other fields, or, not,
                // parentheses); anything beyond these name and trashed terms is rejected here.
                throw new IOException("Invalid Value: unsupported query: " + q);
            }
            rest = rest.substring(m.end());
            if (rest.isEmpty()) {
                return terms;
            }
            Matcher and = AND.matcher(rest);
            if (!and.lookingAt()) {
                throw new IOException("Invalid Value: unsupported query: " + q);
            }
            rest = rest.substring(and.end());
        }
    }

    private static String unescape(String literal) {
        return literal.replaceAll("\\\\(.)", "$1");
    }
}
