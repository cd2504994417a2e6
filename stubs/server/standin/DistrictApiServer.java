/*
 * Stand-in for the district's REST API and for Google Translate v2, for runs and tests of the app
 * (see the class comment below and stubs/server/README.md).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the district's REST API (every endpoint of Services/APIInterface under /api/, plus
 * /api/studentphoto/{studentId}/{authToken}) and for Google Translate v2 (/language/translate/v2),
 * used for runs and tests of the portal app. It needs only the JDK and Gson.
 *
 * All answers are computed from one JSON data file (default stubs/server/district-data.json): users,
 * schools, terms, a section catalog and per student the enrolled sections, grades, assignments,
 * absences, tardies, incidents, assessments and CMAS report names. Dates in the data are relative to
 * the day the server starts, so terms and the current month always hold data:
 * "-12" is 12 school days (Mon-Fri) before today, "40" is 40 school days after today, "m3" is the 4th
 * school day of the current month counting back from today (and on after today once the month runs
 * out), and "MM/dd/yyyy" is a fixed date. Start it with main (--port N, --data FILE) or start(..).
 */
public final class DistrictApiServer {

    private static final String NA = "N/A";
    private static final String NEVER = "1/1/1900 12:00:00 AM";
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter POSTED = DateTimeFormatter.ofPattern("M/d/yyyy");
    private static final DateTimeFormatter PATH_DATE = DateTimeFormatter.ofPattern("MMddyyyy");
    private static final String[] LETTERS = {"A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F"};
    private static final double[] CUTS = {93, 90, 87, 83, 80, 77, 73, 70, 67, 63, 60, -1};
    /** Assignment flag fields and the word each one carries when set. */
    private static final String[][] FLAGS = {{"TurnedIn", "Turned In"}, {"Missing", "Missing"},
            {"Incomplete", "Incomplete"}, {"Dropped", "Dropped"}, {"Late", "Late"}};
    private static final String[] ASSESSMENT_KEYS = {"AssessmentName", "AssessmentShortName",
            "AssessmentDescription", "AssessmentDate", "SubjectGroupName", "TestSubject", "TestTypeIndicator",
            "TotalBands", "OrderOnBand", "PlaceOnBand", "ProficiencyDescription"};
    /** Endpoint name and the number of path segments that follow it (the auth token last). */
    private static final Map<String, Integer> ARITY = new HashMap<>();

    static {
        String[] spec = ("authenticate 2 userprofiledata 2 schools 1 allstudents 2 mystudents 2 studentschoolinfo 2"
                + " traditionalgrades 2 standardsgrades 2 traditionalgradesbysection 3 studentassignments 3"
                + " studentschedule 2 attendancebehaviorcounts 2 assessments 2 assessments/reports 2"
                + " behaviorincidents 2 classabsences 2 classtardies 2 misseddays 2 misseddayschedule 3"
                + " studentphoto 2").split(" ");
        for (int i = 0; i < spec.length; i += 2) {
            ARITY.put(spec[i], Integer.parseInt(spec[i + 1]));
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Path mDataDir;
    private final LocalDate mToday = LocalDate.now();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    /** Issued tokens and the user each belongs to. */
    private final Map<String, JsonObject> mTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, JsonObject> mSchools = new LinkedHashMap<>();
    private final Map<String, JsonObject> mSections = new HashMap<>();
    private final Map<String, JsonObject> mStudents = new LinkedHashMap<>();
    private final List<Term> mTerms = new ArrayList<>();
    private final JsonObject mTranslations;

    /** A term with its dates resolved against today. */
    private static final class Term {
        final String mCode;
        final LocalDate mStart;
        final LocalDate mEnd;
        final String mCurrent;

        Term(String code, LocalDate start, LocalDate end, LocalDate today) {
            mCode = code;
            mStart = start;
            mEnd = end;
            mCurrent = today.isBefore(start) || today.isAfter(end) ? "1" : "0";
        }
    }

    /** One class period marked absent or tardy on one date. */
    private static final class Mark {
        final LocalDate mDate;
        final JsonObject mSection;
        final Term mTerm;
        final String mStatus;
        final JsonObject mEntry;

        Mark(LocalDate date, JsonObject section, Term term, String status, JsonObject entry) {
            mDate = date;
            mSection = section;
            mTerm = term;
            mStatus = status;
            mEntry = entry;
        }

        String excuse() {
            return str(mEntry, "excuse");
        }

        boolean counts() {
            return !"Exempt".equals(excuse());
        }
    }

    /** An HTTP answer. */
    private static final class Reply {
        final int mStatus;
        final String mType;
        final byte[] mBody;

        Reply(int status, String type, byte[] body) {
            mStatus = status;
            mType = type;
            mBody = body;
        }
    }

    private DistrictApiServer(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        mDataDir = dataFile.toAbsolutePath().getParent();
        for (JsonObject t : objs(data, "terms")) {
            mTerms.add(new Term(str(t, "code"), date(str(t, "start")), date(str(t, "end")), mToday));
        }
        mTerms.sort(Comparator.comparing((Term t) -> t.mStart));
        for (JsonObject user : objs(data, "users")) {
            mUsers.put(str(user, "username").toLowerCase(Locale.ROOT), user);
        }
        index(data, "schools", "number", mSchools);
        index(data, "sections", "section", mSections);
        index(data, "students", "permnum", mStudents);
        mTranslations = data.has("translations") ? data.getAsJsonObject("translations") : new JsonObject();
        // Listens over plain HTTP on the loopback address only, whereas the Google Translate v2
        // endpoint it answers for is served over HTTPS from a public host.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "district-api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port) serving the data file. */
    public static DistrictApiServer start(int port, Path dataFile) throws IOException {
        return new DistrictApiServer(port, dataFile);
    }

    /** The port the server listens on. */
    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Stops the server at once. */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Runs the server until killed: {@code --port N} (default 8080), {@code --data FILE}. */
    public static void main(String[] args) throws Exception {
        int port = 8080;
        String data = "stubs/server/district-data.json";
        for (int i = 0; i < args.length; i += 2) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data") && i + 1 < args.length) {
                data = args[i + 1];
            } else {
                System.err.println("usage: DistrictApiServer [--port N] [--data FILE]");
                System.exit(2);
            }
        }
        DistrictApiServer server = start(port, Paths.get(data));
        System.out.println("Serving http://127.0.0.1:" + server.port() + "/api/ (Google Translate v2 stand-in at http://127.0.0.1:"
                + server.port() + "/language/translate/v2) from " + data);
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            // Any method other than GET gets a 405 here, whereas Google Translate v2 also accepts
            // its parameters by POST, which is the form its REST reference uses.
            reply = "GET".equals(exchange.getRequestMethod()) ? route(exchange.getRequestURI())
                    : error(405, "Only GET is served");
        } catch (Exception e) {
            reply = error(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.mType);
        exchange.sendResponseHeaders(reply.mStatus, reply.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.mBody);
        }
    }

    private Reply route(URI uri) throws IOException {
        String path = uri.getRawPath();
        if (path.equals("/language/translate/v2")) {
            return translate(uri.getRawQuery());
        }
        if (!path.startsWith("/api/")) {
            return error(404, "Unknown path");
        }
        String[] segments = path.substring("/api/".length()).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = decode(segments[i], false);
        }
        return api(segments);
    }

    private Reply json(Object body) {
        return new Reply(200, JSON, mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply list(String key, List<?> rows) {
        return json(Collections.singletonMap(key, rows));
    }

    private Reply error(int status, String message) {
        Object body = Collections.singletonMap("error", row("code", status, "message", message));
        return new Reply(status, JSON, mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Percent-decodes a path segment or (with plusIsSpace) a query value. */
    private static String decode(String text, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- API endpoints

    private Reply api(String[] segments) throws IOException {
        String name = segments[0];
        int skip = 1;
        if (name.equals("assessments") && segments.length == 4 && segments[1].equals("reports")) {
            name = "assessments/reports";
            skip = 2;
        }
        String[] args = Arrays.copyOfRange(segments, skip, segments.length);
        Integer arity = ARITY.get(name);
        if (arity == null || arity != args.length) {
            return error(404, "Unknown path");
        }
        if (name.equals("authenticate")) {
            return authenticate(args[0], args[1]);
        }
        JsonObject user = mTokens.get(args[args.length - 1]);
        if (user == null) {
            return error(401, "Unknown auth token");
        }
        String role = str(user, "role");
        Reply forbidden = error(403, "Not allowed for this user");
        switch (name) {
            case "userprofiledata":
                return isUser(user, args[0]) ? json(row("username", str(user, "username"))) : forbidden;
            case "schools":
                if (!role.equals("spu")) {
                    return forbidden;
                }
                List<Map<String, Object>> schools = new ArrayList<>();
                for (String number : strs(user, "schools")) {
                    schools.add(row("SName", str(mSchools.get(number), "name"), "SNumber", Integer.parseInt(number)));
                }
                return list("schoolList", schools);
            case "allstudents":
                return role.equals("spu") && strs(user, "schools").contains(args[0])
                        ? list("studentList", studentList(s -> str(s, "school").equals(args[0]))) : forbidden;
            case "mystudents":
                return role.equals("par") && isUser(user, args[0])
                        ? list("studentList", studentList(s -> strs(user, "students").contains(str(s, "permnum"))))
                        : forbidden;
            default:
                break;
        }
        String id = args[0];
        JsonObject login = mUsers.get(id.toLowerCase(Locale.ROOT));
        if (name.equals("studentschoolinfo") && login != null && str(login, "role").equals("stu")) {
            id = str(login, "student");
        }
        JsonObject st = mStudents.get(id);
        if (st == null || !maySee(user, st)) {
            return forbidden;
        }
        boolean standards = str(st, "gradeType").equals("Standards");
        switch (name) {
            case "studentschoolinfo":
                return json(Collections.singletonMap("studentSchoolInfo", schoolInfo(st)));
            case "traditionalgrades":
                return list("studentGrades", standards ? new ArrayList<>() : grades(st, null));
            case "standardsgrades":
                return list("studentGrades", standards ? grades(st, null) : new ArrayList<>());
            case "traditionalgradesbysection":
                return list("studentGrades", grades(st, args[1]));
            case "studentassignments":
                return list("studentAssignments", assignments(st, args[1]));
            case "studentschedule":
                return list("studentSchedule", schedule(st));
            case "attendancebehaviorcounts":
                return json(Collections.singletonMap("studentAttendanceBehaviorCounts", counts(st)));
            case "assessments":
                return list("studentAssessments", assessments(st));
            case "assessments/reports":
                List<Map<String, Object>> reports = new ArrayList<>();
                for (String file : strs(st, "reports")) {
                    reports.add(row("fileName", file));
                }
                return list("assessmentReports", reports);
            case "behaviorincidents":
                List<LocalDate> dates = new ArrayList<>();
                for (String spec : strs(st, "incidents")) {
                    dates.add(date(spec));
                }
                dates.sort(Comparator.reverseOrder());
                List<Map<String, Object>> incidents = new ArrayList<>();
                for (LocalDate d : dates) {
                    incidents.add(row("IncidentDate", d.format(MDY)));
                }
                return list("incidentDates", incidents);
            case "classabsences":
            case "classtardies":
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Mark m : marks(st, name.equals("classtardies"))) {
                    rows.add(attendanceRow(m));
                }
                return list("classAbsencesTardies", rows);
            case "misseddays":
                return list("missedDaysList", missedDays(st));
            case "misseddayschedule":
                try {
                    return list("scheduleForMissedDay", daySchedule(st, LocalDate.parse(args[1], PATH_DATE)));
                } catch (DateTimeParseException e) {
                    return error(400, "Date must be MMddyyyy");
                }
            default:
                return photo(st);
        }
    }

    private Reply authenticate(String username, String password) {
        JsonObject user = mUsers.get(username.toLowerCase(Locale.ROOT));
        if (user == null || !str(user, "password").equals(password)) {
            return error(401, "Wrong username or password");
        }
        byte[] random = new byte[16];
        mRandom.nextBytes(random);
        StringBuilder token = new StringBuilder(str(user, "role")).append('-');
        for (byte b : random) {
            token.append(String.format("%02x", b));
        }
        mTokens.put(token.toString(), user);
        return json(row("authToken", token.toString()));
    }

    private Reply photo(JsonObject st) throws IOException {
        String photo = opt(st, "photo", "");
        Path file = mDataDir.resolve(photo);
        if (photo.isEmpty() || !Files.isRegularFile(file)) {
            return error(404, "No photo for this student");
        }
        return new Reply(200, "image/png", Files.readAllBytes(file));
    }

    /** Google Translate v2: key, source=en, target and repeated q; answers in request order. */
    private Reply translate(String rawQuery) {
        // Only target and q are read here; key and source are skipped and never checked. The real
        // service rejects a request without a valid API key and translates from any supported
        // source language, detecting the language when source is left out.
        String target = null;
        List<String> texts = new ArrayList<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            if (key.equals("target")) {
                target = value;
            } else if (key.equals("q")) {
                texts.add(value);
            }
        }
        if (target == null || texts.isEmpty()) {
            return error(400, "Required parameter: " + (target == null ? "target" : "q"));
        }
        // A target with no word list in the data returns every text unchanged with status 200,
        // whereas the real service answers an unsupported target language with a 400 error.
        JsonObject words = mTranslations.has(target) ? mTranslations.getAsJsonObject(target) : new JsonObject();
        List<Map<String, Object>> translations = new ArrayList<>();
        for (String text : texts) {
            // Each answer carries only translatedText, whereas the real service also adds
            // detectedSourceLanguage to each translation when the request gives no source.
            translations.add(row("translatedText", translateText(text, words)));
        }
        return json(Collections.singletonMap("data", Collections.singletonMap("translations", translations)));
    }

    /** Replaces the longest phrases found in the word list, word by word; unknown words stay. */
    private static String translateText(String text, JsonObject words) {
        // There is no machine translation here: the text is split on whitespace, and the longest
        // runs of words found in the data's word list (matched lowercased) are swapped for their
        // entries. The result is rejoined with single spaces, and nothing is HTML-escaped, unlike
        // the real service's default html format, which returns characters such as apostrophes as
        // entities.
        String[] tokens = text.trim().split("\\s+");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tokens.length; ) {
            int j = tokens.length;
            while (j > i && !words.has(String.join(" ", Arrays.copyOfRange(tokens, i, j)).toLowerCase(Locale.ROOT))) {
                j--;
            }
            out.add(j > i ? words.get(String.join(" ", Arrays.copyOfRange(tokens, i, j)).toLowerCase(Locale.ROOT))
                    .getAsString() : tokens[i]);
            i = Math.max(j, i + 1);
        }
        return String.join(" ", out);
    }

    // ---- access

    private static boolean isUser(JsonObject user, String username) {
        return str(user, "username").equalsIgnoreCase(username);
    }

    private static boolean maySee(JsonObject user, JsonObject st) {
        switch (str(user, "role")) {
            case "stu":
                return str(user, "student").equals(str(st, "permnum"));
            case "par":
                return strs(user, "students").contains(str(st, "permnum"));
            case "spu":
                return strs(user, "schools").contains(str(st, "school"));
            default:
                return false;
        }
    }

    // ---- per-student answers

    private List<Map<String, Object>> studentList(Predicate<JsonObject> filter) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject st : mStudents.values()) {
            if (filter.test(st)) {
                students.add(st);
            }
        }
        students.sort(Comparator.comparing((JsonObject s) -> str(s, "lastName")).thenComparing(s -> str(s, "firstName")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject st : students) {
            rows.add(row("Permnum", str(st, "permnum"), "StudentFirstName", str(st, "firstName"),
                    "StudentLastName", str(st, "lastName"), "GradeLevel", str(st, "grade")));
        }
        return rows;
    }

    private Map<String, Object> schoolInfo(JsonObject st) {
        JsonObject school = mSchools.get(str(st, "school"));
        return row("permnum", str(st, "permnum"), "studentFirstName", str(st, "firstName"),
                "studentLastName", str(st, "lastName"), "gradeName", str(st, "grade"),
                "gradeTypeIndicator", str(st, "gradeType"), "schoolName", str(school, "name"),
                "address", opt(school, "address", ""), "zipCode", opt(school, "zipCode", ""),
                "phone", opt(school, "phone", ""), "phoneAreaCode", opt(school, "phoneAreaCode", ""),
                "webUrl", opt(school, "webUrl", ""));
    }

    /** The student's sections that meet in the term, by period. */
    private List<JsonObject> sections(JsonObject st, Term term) {
        List<JsonObject> sections = new ArrayList<>();
        for (String number : strs(st, "sections")) {
            JsonObject section = mSections.get(number);
            if (strs(section, "terms").contains(term.mCode)) {
                sections.add(section);
            }
        }
        sections.sort(Comparator.comparing((JsonObject s) -> str(s, "period")));
        return sections;
    }

    /** Grade rows grouped by term; stored when the data gives a score, else computed from assignments. */
    private List<Map<String, Object>> grades(JsonObject st, String section) {
        List<JsonObject> entries = objs(st, "grades");
        entries.sort(Comparator.comparing((JsonObject g) -> mTerms.indexOf(term(str(g, "term")))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject g : entries) {
            if (section != null && !section.equals(str(g, "section"))) {
                continue;
            }
            JsonObject sec = mSections.get(str(g, "section"));
            Term term = term(str(g, "term"));
            if (g.has("termEnd")) { // this class ends the term on its own day
                term = new Term(term.mCode, term.mStart, date(str(g, "termEnd")), mToday);
            }
            String task = str(g, "task");
            String[] grade = g.has("score")
                    ? new String[]{str(g, "score"), opt(g, "percent", NA), posted(g, "posted"),
                    opt(g, "ipScore", NA), opt(g, "ipPercent", NA), posted(g, "ipPosted")}
                    : computedGrade(st, str(g, "section"), term.mCode, task);
            Map<String, Object> row = row("CourseName", str(sec, "course"), "SisSectionNumber", str(sec, "section"),
                    "TeacherName", str(sec, "teacher"), "TermCode", term.mCode,
                    "TermStartDate", term.mStart.format(MDY), "TermEndDate", term.mEnd.format(MDY),
                    "Current", term.mCurrent, "GradeTask", task, "GradeType", "", "GradePeriod", "",
                    "StartYear", String.valueOf(schoolYearStart(term)), "GradingScore", grade[0], "GradingPercent", grade[1],
                    "DatePosted", grade[2], "InProgressScore", grade[3], "InProgressPercent", grade[4],
                    "InProgressDatePosted", grade[5]);
            rows.add(row);
        }
        return rows;
    }

    /** Group-weighted grade (points when no group has a weight) of the scored, not dropped assignments. */
    private String[] computedGrade(JsonObject st, String section, String term, String task) {
        Map<String, double[]> groups = new LinkedHashMap<>(); // weight, earned, possible
        LocalDate latest = null;
        for (JsonObject a : objs(st, "assignments")) {
            String score = opt(a, "score", NA);
            if (!section.equals(str(a, "section")) || !term.equals(str(a, "term")) || !task.equals(str(a, "task"))
                    || score.equals(NA) || strs(a, "flags").contains("Dropped")) {
                continue;
            }
            double[] group = groups.computeIfAbsent(str(a, "group"),
                    k -> new double[]{Double.parseDouble(opt(a, "weight", "0.00")), 0, 0});
            double multiplier = Double.parseDouble(opt(a, "multiplier", "1.0"));
            group[1] += Double.parseDouble(score) * multiplier;
            group[2] += Double.parseDouble(str(a, "total")) * multiplier;
            LocalDate due = date(str(a, "due"));
            latest = latest == null || due.isAfter(latest) ? due : latest;
        }
        if (latest == null) {
            return new String[]{NA, NA, NEVER, NA, NA, NEVER};
        }
        double weights = 0, weighted = 0, earned = 0, possible = 0;
        for (double[] g : groups.values()) {
            if (g[2] > 0) {
                weights += g[0];
                weighted += g[0] * g[1] / g[2];
            }
            earned += g[1];
            possible += g[2];
        }
        double percent = 100 * (weights > 0 ? weighted / weights : earned / possible);
        int i = 0;
        while (percent < CUTS[i]) {
            i++;
        }
        String date = latest.format(POSTED) + " 12:00:00 AM";
        return new String[]{LETTERS[i], oneDecimal(percent), date, LETTERS[i], oneDecimal(percent), date};
    }

    private List<Map<String, Object>> assignments(JsonObject st, String section) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : objs(st, "assignments")) {
            if (section.equals(str(a, "section"))) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> mTerms.indexOf(term(str(a, "term"))))
                .thenComparing(a -> str(a, "task")).thenComparing(a -> str(a, "group"))
                .thenComparing(a -> date(str(a, "due"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : list) {
            String score = opt(a, "score", NA);
            String total = str(a, "total");
            Map<String, Object> row = row("TermCode", str(a, "term"), "TaskName", str(a, "task"),
                    "GroupName", str(a, "group"), "GroupWeight", opt(a, "weight", "0.00"),
                    "AssignmentName", str(a, "name"), "Description", opt(a, "description", ""),
                    "Comments", opt(a, "comments", ""), "DateAssigned", date(str(a, "assigned")).format(MDY),
                    "DateDue", date(str(a, "due")).format(MDY), "TotalPoints", total, "Score", score,
                    "ScorePoints", score, "Percentage", score.equals(NA) ? NA
                            : oneDecimal(100 * Double.parseDouble(score) / Double.parseDouble(total)) + "%",
                    "Multiplier", opt(a, "multiplier", "1.0"));
            for (String[] flag : FLAGS) {
                row.put(flag[0], strs(a, "flags").contains(flag[1]) ? flag[1] : NA);
            }
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> schedule(JsonObject st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Term term : mTerms) {
            int year = schoolYearStart(term);
            for (JsonObject sec : sections(st, term)) {
                rows.add(row("permnum", str(st, "permnum"), "schoolYear", year + "-" + (year + 1),
                        "termCode", term.mCode, "structureName", "", "classSchedule", opt(sec, "classSchedule", ""),
                        "sisSectionNumber", str(sec, "section"), "courseName", str(sec, "course"),
                        "teacher", str(sec, "teacher"), "emailAddress", opt(sec, "email", NA),
                        "period", str(sec, "period"), "roomNumber", str(sec, "room"),
                        "startTime", str(sec, "start"), "endTime", str(sec, "end"),
                        "termStart", sec.has("termStart") ? str(sec, "termStart") : term.mStart.format(MDY),
                        "termEnd", term.mEnd.format(MDY), "currentTerm", term.mCurrent));
            }
        }
        return rows;
    }

    /** Class absences or tardies, one per period: an entry without "sections" covers the whole day. */
    private List<Mark> marks(JsonObject st, boolean tardies) {
        List<Mark> marks = new ArrayList<>();
        for (JsonObject entry : objs(st, tardies ? "tardies" : "absences")) {
            LocalDate date = date(str(entry, "date"));
            Term term = termOf(date);
            List<String> only = strs(entry, "sections");
            for (JsonObject sec : sections(st, term)) {
                if (only.isEmpty() || only.contains(str(sec, "section"))) {
                    marks.add(new Mark(date, sec, term, tardies ? "Tardy" : "Absent", entry));
                }
            }
        }
        marks.sort(Comparator.comparing((Mark m) -> m.mDate).reversed().thenComparing(m -> str(m.mSection, "period")));
        return marks;
    }

    private Map<String, Object> attendanceRow(Mark m) {
        JsonObject sec = m.mSection;
        return row("TermCode", m.mTerm.mCode, "CourseNumber", str(sec, "courseNumber"),
                "SectionNumber", str(sec, "section"), "CourseName", str(sec, "course"),
                "TeacherName", str(sec, "teacher"), "ScheduleName", "", "Period", str(sec, "period"),
                "EnrollStatus", "", "DateOfAbsence", m.mDate.format(MDY), "DayName", dayName(m.mDate),
                "Status", m.mStatus, "Excuse", m.excuse(), "Code", opt(m.mEntry, "code", NA),
                "Reason", opt(m.mEntry, "reason", ""), "TermStartDate", m.mTerm.mStart.format(MDY),
                "TermEndDate", m.mTerm.mEnd.format(MDY), "Current", m.mTerm.mCurrent);
    }

    /** Days with counted absences in at least half of the day's periods, newest first, in half days. */
    private List<Map<String, Object>> missedDays(JsonObject st) {
        Map<LocalDate, Integer> absent = new TreeMap<>(Comparator.reverseOrder());
        for (Mark m : marks(st, false)) {
            if (m.counts()) {
                absent.merge(m.mDate, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<LocalDate, Integer> day : absent.entrySet()) {
            Term term = termOf(day.getKey());
            double days = Math.floor(2.0 * day.getValue() / sections(st, term).size()) / 2;
            if (days > 0) {
                rows.add(row("ScheduleName", "", "AbsentDays", oneDecimal(days),
                        "DateOfAbsence", day.getKey().format(MDY), "DayName", dayName(day.getKey()),
                        "TermCode", term.mCode));
            }
        }
        return rows;
    }

    /** The student's periods on the date with what happened in each (absent, tardy or attended). */
    private List<Map<String, Object>> daySchedule(JsonObject st, LocalDate date) {
        List<Mark> marks = marks(st, false);
        marks.addAll(marks(st, true));
        Term term = termOf(date);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject sec : sections(st, term)) {
            Mark mark = null;
            for (Mark m : marks) {
                if (mark == null && m.mDate.equals(date) && m.mSection == sec) {
                    mark = m;
                }
            }
            rows.add(row("TermCode", term.mCode, "ScheduleName", "", "CourseNumber", str(sec, "courseNumber"),
                    "CourseName", str(sec, "course"), "TeacherName", str(sec, "teacher"),
                    "Period", str(sec, "period"), "StartTime", opt(sec, "dayStart", str(sec, "start")), "EndTime", str(sec, "end"),
                    "DateOfAbsence", date.format(MDY), "DayName", dayName(date),
                    "Status", mark == null ? "Attended" : mark.mStatus, "Excuse", mark == null ? "" : mark.excuse(),
                    "StatusCode", mark == null ? NA : opt(mark.mEntry, "code", NA),
                    "Description", mark == null ? "" : opt(mark.mEntry, "reason", "")));
        }
        return rows;
    }

    private Map<String, Object> counts(JsonObject st) {
        double missedDays = 0;
        for (Map<String, Object> day : missedDays(st)) {
            missedDays += Double.parseDouble((String) day.get("AbsentDays"));
        }
        int[] counted = new int[2];
        for (int t = 0; t < 2; t++) {
            for (Mark m : marks(st, t == 1)) {
                counted[t] += m.counts() ? 1 : 0;
            }
        }
        return row("MissedDays", oneDecimal(missedDays), "MissedClasses", String.valueOf(counted[0]),
                "TardyCount", String.valueOf(counted[1]),
                "BehaviorReferralCount", String.valueOf(strs(st, "incidents").size()));
    }

    private List<Map<String, Object>> assessments(JsonObject st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : objs(st, "assessments")) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : ASSESSMENT_KEYS) {
                row.put(key, opt(a, key, ""));
            }
            row.put("AssessmentDate", date(str(a, "AssessmentDate")).format(MDY));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) ->
                LocalDate.parse((String) r.get("AssessmentDate"), MDY)).reversed());
        return rows;
    }

    // ---- dates and terms

    /** Resolves a data date: school-day offset ("-12"), current-month school day ("m3") or MM/dd/yyyy. */
    private LocalDate date(String spec) {
        if (spec.contains("/")) {
            return LocalDate.parse(spec, MDY);
        }
        if (spec.startsWith("m")) {
            List<LocalDate> days = new ArrayList<>();
            for (LocalDate d = mToday; d.getMonth() == mToday.getMonth(); d = d.minusDays(1)) {
                addSchoolDay(days, d);
            }
            for (LocalDate d = mToday.plusDays(1); d.getMonth() == mToday.getMonth(); d = d.plusDays(1)) {
                addSchoolDay(days, d);
            }
            return days.get(Integer.parseInt(spec.substring(1)));
        }
        int n = Integer.parseInt(spec);
        LocalDate d = mToday;
        for (int i = 0; i < Math.abs(n); i++) {
            do {
                d = d.plusDays(Integer.signum(n));
            } while (isWeekend(d));
        }
        return d;
    }

    private static void addSchoolDay(List<LocalDate> days, LocalDate d) {
        if (!isWeekend(d)) {
            days.add(d);
        }
    }

    private static boolean isWeekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private static String dayName(LocalDate d) {
        return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
    }

    private String posted(JsonObject o, String key) {
        return o.has(key) ? date(str(o, key)).format(POSTED) + " 12:00:00 AM" : NEVER;
    }

    private Term term(String code) {
        for (Term t : mTerms) {
            if (t.mCode.equals(code)) {
                return t;
            }
        }
        throw new IllegalStateException("Unknown term " + code);
    }

    /** The term holding the date: the last one starting on or before it, else the first. */
    private Term termOf(LocalDate date) {
        Term found = mTerms.get(0);
        for (Term t : mTerms) {
            found = t.mStart.isAfter(date) ? found : t;
        }
        return found;
    }

    private static int schoolYearStart(Term term) {
        return term.mStart.getMonthValue() >= 7 ? term.mStart.getYear() : term.mStart.getYear() - 1;
    }

    // ---- small helpers

    private static String oneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** An ordered JSON object from key, value pairs; a null value becomes "". */
    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return row;
    }

    private static void index(JsonObject data, String list, String key, Map<String, JsonObject> into) {
        for (JsonObject o : objs(data, list)) {
            into.put(str(o, key), o);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            throw new IllegalStateException("Data lacks \"" + key + "\" in " + o);
        }
        return e.getAsString();
    }

    private static String opt(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<String> strs(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }
}
