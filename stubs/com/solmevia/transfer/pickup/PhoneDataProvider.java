// Stand-in for the phone's own data providers (media, SMS, call log, calendar, contacts), which the
// start command registers and fills (AppRun). Rows are kept in memory per table (the URI's path);
// queries, updates and deletes take the rows their selection matches, as the provider's SQLite
// would: AND, OR, NOT, parentheses, =, ==, !=, <>, <, <=, >, >=, [NOT] LIKE, [NOT] IN (...),
// IS [NOT] NULL, with ? taken from the selection args in turn; values compare as numbers when both
// are numbers, else as text; a missing column is NULL and matches no comparison.
package com.solmevia.transfer.pickup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneDataProvider extends ContentProvider {
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|[\\w.]+|[=!<>]=|<>|[=<>(),?])\\s*");
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    synchronized List<ContentValues> rows(Uri uri) {
        return tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
    }

    /** The rows of uri's table that the selection matches. */
    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> selected = new ArrayList<>();
        for (ContentValues row : rows(uri)) {
            if (selection == null || selection.trim().isEmpty() || new Where(row, selection, args).matches()) {
                selected.add(row);
            }
        }
        return selected;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri);
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_id")) row.put("_id", rows.size() + 1L);
        rows.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = select(uri, selection, args);
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            rows(uri).forEach(r -> columns.addAll(r.keySet()));
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> deleted = select(uri, selection, args);
        rows(uri).removeAll(deleted);
        return deleted.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> updated = select(uri, selection, args);
        updated.forEach(row -> row.putAll(values));
        return updated.size();
    }

    /** One row read against a selection, by recursive descent over its tokens. */
    private static final class Where {
        private final List<String> tokens = new ArrayList<>();
        private final ContentValues row;
        private final String[] args;
        private int pos;
        private int arg;

        Where(ContentValues row, String selection, String[] args) {
            this.row = row;
            this.args = args;
            Matcher m = TOKEN.matcher(selection);
            for (int at = 0; at < selection.length(); at = m.end()) {
                if (!m.find(at) || m.start() != at) throw new IllegalArgumentException("selection: " + selection);
                tokens.add(m.group(1));
            }
        }

        boolean matches() {
            boolean match = or();
            if (pos != tokens.size()) throw new IllegalArgumentException("selection: " + String.join(" ", tokens));
            return match;
        }

        private boolean next(String word) {
            boolean is = pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
            if (is) pos++;
            return is;
        }

        private void expect(String word) {
            if (!next(word)) throw new IllegalArgumentException("expected " + word + " in " + String.join(" ", tokens));
        }

        // Every operand is read even where the outcome is known, so that each ? takes its own arg.
        private boolean or() {
            boolean match = and();
            while (next("or")) match |= and();
            return match;
        }

        private boolean and() {
            boolean match = not();
            while (next("and")) match &= not();
            return match;
        }

        private boolean not() {
            if (next("not")) return !not();
            if (next("(")) {
                boolean match = or();
                expect(")");
                return match;
            }
            return term();
        }

        private boolean term() {
            Object left = operand();
            boolean negate = next("not");
            boolean match;
            if (next("like")) {
                Object pattern = operand();
                match = pattern != null && left != null && like(left.toString(), pattern.toString());
            } else if (next("in")) {
                expect("(");
                match = false;
                do {
                    Object item = operand();
                    match |= left != null && item != null && compare(left, item) == 0;
                } while (next(","));
                expect(")");
            } else if (next("is")) {
                negate = next("not");
                expect("null");
                return negate != (left == null);
            } else {
                String op = tokens.get(pos++);
                Object right = operand();
                if (left == null || right == null) return false;
                int c = compare(left, right);
                switch (op) {
                    case "=": case "==": return c == 0;
                    case "!=": case "<>": return c != 0;
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    default: throw new IllegalArgumentException("operator " + op);
                }
            }
            return left != null && negate != match;
        }

        private Object operand() {
            String token = tokens.get(pos++);
            if (token.equals("?")) return args[arg++];
            if (token.startsWith("'")) return token.substring(1, token.length() - 1).replace("''", "'");
            return Character.isDigit(token.charAt(0)) ? token : row.get(token);
        }

        private static int compare(Object left, Object right) {
            try {
                return Double.compare(Double.parseDouble(left.toString()), Double.parseDouble(right.toString()));
            } catch (NumberFormatException e) {
                return left.toString().compareTo(right.toString());
            }
        }

        private static boolean like(String value, String pattern) {
            StringBuilder regex = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
        }
    }
}
