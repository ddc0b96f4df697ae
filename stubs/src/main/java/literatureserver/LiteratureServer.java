/* STAND-IN for the remote literature services, which cannot be reached here: it searches and serves
 * the made-up corpus in stubs/corpus (abstracts.txt) over HTTP on the loopback address. */
package literatureserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the two engine kinds of {@code data/litsearch-settings.xml}:
 * <ul>
 * <li>PubMed-like XML: {@code GET /esearch?term=Q&retmax=N} (id list) and
 * {@code GET /efetch?id=ID1,ID2} (one {@code PubmedArticle} per known id);</li>
 * <li>generic HTML: {@code GET /search?q=Q&max=N} (one {@code <li>} per hit),
 * {@code GET /article/ID} and {@code GET /abstract?id=ID} (the article page).</li>
 * </ul>
 * A query is a boolean expression of words and "quoted phrases" with AND, OR, NOT and parentheses;
 * adjacent terms mean AND, and NOT binds tighter than AND, which binds tighter than OR. A term
 * matches a document whose title or abstract contains it as a whole word sequence, ignoring case.
 * Hits come in corpus order.
 */
public final class LiteratureServer {
    private static final int DEFAULT_PORT = 8391;
    private static final String DEFAULT_CORPUS = "stubs/corpus/abstracts.txt";
    private static final int DEFAULT_MAX = 20;
    private static final int SUMMARY_LENGTH = 150;
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";
    /** Word characters are letters, digits and '-', so "IL-6" is one word and "p53" is not in "p53bp". */
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}-]+");
    /** Query tokens: a quoted phrase (closing quote optional), a parenthesis, or any other run. */
    private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"?|[()]|[^\\s()\"]+");

    /** One corpus record: its {@code Key: value} fields and the lowercased words of title and abstract. */
    private record Doc(Map<String, String> fields, List<String> titleWords, List<String> abstractWords) {
        String get(String key) {
            return fields.getOrDefault(key, "");
        }
    }

    /** Ends a request with the given status and a plain-text message. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final List<Doc> docs;
    private final Map<String, Doc> byId = new HashMap<>();

    private LiteratureServer(List<Doc> docs) throws IOException {
        this.docs = docs;
        for (Doc d : docs) {
            if (byId.put(d.get("ID"), d) != null) throw new IOException("duplicate ID in corpus: " + d.get("ID"));
        }
    }

    /** Arguments: [port] [corpus file]; defaults 8391 and stubs/corpus/abstracts.txt. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path corpus = Path.of(args.length > 1 ? args[1] : DEFAULT_CORPUS);
        HttpServer server = start(port, corpus);
        System.out.println("Literature server listening on http://localhost:" + server.getAddress().getPort()
                + "/ (loopback only), serving " + corpus);
    }

    /** Starts the server on the loopback address; port 0 picks a free port (see getAddress().getPort()). */
    public static HttpServer start(int port, Path corpus) throws IOException {
        LiteratureServer literature = new LiteratureServer(readCorpus(corpus));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", literature::handle);
        server.start();
        return server;
    }

    // ---------------------------------------------------------------- corpus

    /** Records are separated by blank lines; each line is {@code Key: value}; '#' starts a comment line. */
    private static List<Doc> readCorpus(Path file) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
        lines.add("");
        List<Doc> docs = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>();
        for (String raw : lines) {
            String line = raw.strip();
            if (line.startsWith("#")) continue;
            if (line.isEmpty()) {
                if (!fields.isEmpty()) {
                    docs.add(new Doc(fields, words(fields.get("Title")), words(fields.getOrDefault("Abstract", ""))));
                    fields = new LinkedHashMap<>();
                }
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) throw new IOException(file + ": not a 'Key: value' line: " + line);
            fields.put(line.substring(0, colon).strip(), line.substring(colon + 1).strip());
        }
        return docs;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text.toLowerCase(Locale.ROOT));
        while (m.find()) words.add(m.group());
        return words;
    }

    // ---------------------------------------------------------------- queries

    private List<Doc> search(String query) {
        Predicate<Doc> matches = new QueryParser(query).parse();
        List<Doc> hits = new ArrayList<>();
        for (Doc d : docs) {
            if (matches.test(d)) hits.add(d);
        }
        return hits;
    }

    /** or := and (OR and)* ; and := not ([AND] not)* ; not := NOT not | '(' or ')' | term. Tolerant of stray operators. */
    private static final class QueryParser {
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        QueryParser(String query) {
            Matcher m = TOKEN.matcher(query);
            while (m.find()) tokens.add(m.group());
        }

        Predicate<Doc> parse() {
            Predicate<Doc> result = null;
            while (pos < tokens.size()) {
                if (peek(")")) {
                    pos++; // unbalanced closing parenthesis
                } else {
                    result = both(result, or());
                }
            }
            return result == null ? d -> false : result;
        }

        private Predicate<Doc> or() {
            Predicate<Doc> left = and();
            while (peek("OR")) {
                pos++;
                Predicate<Doc> right = and();
                left = left == null ? right : right == null ? left : left.or(right);
            }
            return left;
        }

        private Predicate<Doc> and() {
            Predicate<Doc> left = null;
            while (pos < tokens.size() && !peek("OR") && !peek(")")) {
                if (peek("AND")) pos++;
                else left = both(left, not());
            }
            return left;
        }

        private Predicate<Doc> not() {
            if (pos >= tokens.size() || peek("OR") || peek(")") || peek("AND")) return null;
            String token = tokens.get(pos++);
            if (token.equals("NOT")) {
                Predicate<Doc> negated = not();
                return negated == null ? null : negated.negate();
            }
            if (token.equals("(")) {
                Predicate<Doc> inner = or();
                if (peek(")")) pos++;
                return inner;
            }
            List<String> phrase = words(token);
            return phrase.isEmpty() ? null : d -> Collections.indexOfSubList(d.titleWords(), phrase) >= 0
                    || Collections.indexOfSubList(d.abstractWords(), phrase) >= 0;
        }

        private boolean peek(String token) {
            return pos < tokens.size() && tokens.get(pos).equals(token);
        }

        private static Predicate<Doc> both(Predicate<Doc> a, Predicate<Doc> b) {
            return a == null ? b : b == null ? a : a.and(b);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            if (path.equals("/esearch")) {
                send(exchange, 200, XML, esearch(required(params, "term"), max(params, "retmax")));
            } else if (path.equals("/efetch")) {
                send(exchange, 200, XML, efetch(required(params, "id")));
            } else if (path.equals("/search")) {
                send(exchange, 200, HTML, hitList(required(params, "q"), max(params, "max")));
            } else if (path.equals("/abstract")) {
                send(exchange, 200, HTML, articlePage(doc(required(params, "id"))));
            } else if (path.startsWith("/article/")) {
                send(exchange, 200, HTML, articlePage(doc(path.substring("/article/".length()))));
            } else {
                throw new HttpError(404, "no such page: " + path);
            }
        } catch (HttpError e) {
            send(exchange, e.status, TEXT, e.getMessage() + "\n");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "badly encoded parameter: " + pair);
            }
        }
        return params;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isBlank()) throw new HttpError(400, "missing parameter: " + name);
        return value.strip();
    }

    private static int max(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isBlank()) return DEFAULT_MAX;
        try {
            int n = Integer.parseInt(value.strip());
            if (n >= 0) return n;
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new HttpError(400, "parameter " + name + " must be a number >= 0: " + value);
    }

    private Doc doc(String id) {
        Doc d = byId.get(id.strip());
        if (d == null) throw new HttpError(404, "no article with id " + id);
        return d;
    }

    // ---------------------------------------------------------------- responses

    private String esearch(String term, int max) {
        List<Doc> hits = search(term);
        List<Doc> shown = hits.subList(0, Math.min(max, hits.size()));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n<eSearchResult><Count>")
                .append(hits.size()).append("</Count><RetMax>").append(shown.size()).append("</RetMax><IdList>\n");
        for (Doc d : shown) b.append(el("Id", d.get("ID"))).append('\n');
        return b.append("</IdList></eSearchResult>\n").toString();
    }

    private String efetch(String ids) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n<PubmedArticleSet>\n");
        for (String id : ids.split(",")) {
            Doc d = byId.get(id.strip());
            if (d != null) b.append(pubmedArticle(d)).append('\n');
        }
        return b.append("</PubmedArticleSet>\n").toString();
    }

    /** Empty values and wrappers are left out: the client throws on an element without a text child. */
    private static String pubmedArticle(Doc d) {
        StringBuilder authors = new StringBuilder();
        for (String author : authors(d)) {
            int space = author.lastIndexOf(' ');
            authors.append(wrap("Author", space < 0 ? el("LastName", author)
                    : el("LastName", author.substring(0, space)) + el("Initials", author.substring(space + 1))));
        }
        String issue = wrap("JournalIssue", el("Volume", d.get("Volume")) + el("Issue", d.get("Issue"))
                + wrap("PubDate", el("Year", d.get("Year")) + el("Month", d.get("Month"))));
        String article = wrap("Article", wrap("Journal", issue) + el("ArticleTitle", d.get("Title"))
                + wrap("Abstract", el("AbstractText", d.get("Abstract"))) + wrap("AuthorList", authors.toString())
                + "<PublicationTypeList><PublicationType>Journal Article</PublicationType></PublicationTypeList>");
        return wrap("PubmedArticle", wrap("MedlineCitation", el("PMID", d.get("ID")) + article
                + wrap("MedlineJournalInfo", el("MedlineTA", d.get("Journal")))));
    }

    private String hitList(String query, int max) {
        List<Doc> hits = search(query);
        List<Doc> shown = hits.subList(0, Math.min(max, hits.size()));
        StringBuilder b = new StringBuilder("<html><head><title>Search results</title></head><body>\n<h1>")
                .append(hits.size()).append(" documents match ").append(escape(query)).append("</h1>\n<ul>\n");
        for (Doc d : shown) {
            b.append("<li><a href=\"/article/").append(escape(d.get("ID"))).append("\">").append(escape(d.get("Title")))
                    .append("</a><p>").append(escape(summary(d.get("Abstract")))).append("</p></li>\n");
        }
        return b.append("</ul>\n</body></html>\n").toString();
    }

    /** The whole abstract stays on one line: the client joins lines with nothing between them. */
    private static String articlePage(Doc d) {
        StringBuilder citation = new StringBuilder(String.join(", ", authors(d)));
        if (citation.length() > 0) citation.append(". ");
        citation.append(d.get("Journal")).append(' ').append(d.get("Year"));
        if (!d.get("Volume").isEmpty()) citation.append(';').append(d.get("Volume"));
        if (!d.get("Issue").isEmpty()) citation.append('(').append(d.get("Issue")).append(')');
        String title = escape(d.get("Title"));
        return "<html><head><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n<p>"
                + escape(citation.toString().strip() + ".") + "</p>\n<p>" + escape(d.get("Abstract"))
                + "</p>\n</body></html>\n";
    }

    private static List<String> authors(Doc d) {
        List<String> authors = new ArrayList<>();
        for (String author : d.get("Authors").split(";")) {
            if (!author.isBlank()) authors.add(author.strip());
        }
        return authors;
    }

    /** The first ~150 characters of the abstract, cut at a space, with "..." when cut. */
    private static String summary(String text) {
        if (text.length() <= SUMMARY_LENGTH) return text;
        int cut = text.lastIndexOf(' ', SUMMARY_LENGTH);
        return text.substring(0, cut > 0 ? cut : SUMMARY_LENGTH) + "...";
    }

    private static String el(String tag, String value) {
        return value.isEmpty() ? "" : "<" + tag + ">" + escape(value) + "</" + tag + ">";
    }

    private static String wrap(String tag, String inner) {
        return inner.isEmpty() ? "" : "<" + tag + ">" + inner + "</" + tag + ">";
    }

    /** Escapes for XML and HTML alike; line breaks become spaces. */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replaceAll("\\s+", " ");
    }
}
