// Stand-in for Cloud Firestore (com.google.firebase.firestore.Query): filters, sorts, pages and
// limits the documents of one collection of the in-memory store (see FirebaseFirestore). As in
// Firestore, a document without a filtered or ordered field is left out, values of different
// kinds never match a range filter, and ties are broken by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private List<Object[]> filters = new ArrayList<>();   // {field, operator, value}
    private List<Object[]> orders = new ArrayList<>();    // {field, Direction}
    private long limit = -1;
    private Object[] startAfter;                          // values of the ordered fields
    private String startAfterId;                          // and the document id, from a snapshot

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters = new ArrayList<>(filters);
        query.orders = new ArrayList<>(orders);
        query.limit = limit;
        query.startAfter = startAfter;
        query.startAfterId = startAfterId;
        return query;
    }

    private Query where(String field, String operator, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, operator, FirebaseFirestore.value(value)});
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, ">=", value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /** Starts after this document of an earlier result (by the ordered fields, then its id). */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = new Object[orders.size()];
        for (int i = 0; i < orders.size(); i++) query.startAfter[i] = snapshot.get((String) orders.get(i)[0]);
        query.startAfterId = snapshot.getId();
        return query;
    }

    /** Starts after these values of the ordered fields, in orderBy order. */
    public Query startAfter(Object... fieldValues) {
        Query query = copy();
        query.startAfter = new Object[fieldValues.length];
        for (int i = 0; i < fieldValues.length; i++) query.startAfter[i] = FirebaseFirestore.value(fieldValues[i]);
        query.startAfterId = null;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        return firestore.watch(new Runnable() {
            private List<Object> last;

            @Override
            public void run() {
                QuerySnapshot snapshot = Query.this.run();
                List<Object> now = new ArrayList<>();
                for (DocumentSnapshot document : snapshot) {
                    now.add(document.getId());
                    now.add(document.getData());
                }
                if (now.equals(last)) return;
                last = now;
                listener.onEvent(snapshot, null);
            }
        });
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.readCollection(path)) {
            if (matches(document)) found.add(document);
        }
        Collections.sort(found, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                return compareTo(a, b.getId(), valuesOf(b));
            }
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : found) {
            if (startAfter != null && compareTo(document, startAfterId, startAfter) <= 0) continue;
            if (limit >= 0 && result.size() >= limit) break;
            result.add(document);
        }
        return new QuerySnapshot(result);
    }

    private boolean matches(DocumentSnapshot document) {
        for (Object[] filter : filters) {
            if (!document.contains((String) filter[0])) return false;
            Object value = document.get((String) filter[0]);
            String operator = (String) filter[1];
            if (!operator.equals("==") && FirebaseFirestore.kind(value) != FirebaseFirestore.kind(filter[2])) return false;
            int c = FirebaseFirestore.compare(value, filter[2]);
            boolean ok = operator.equals("==") ? c == 0 : operator.equals("<") ? c < 0
                    : operator.equals("<=") ? c <= 0 : operator.equals(">") ? c > 0 : c >= 0;
            if (!ok) return false;
        }
        for (Object[] order : orders) {
            if (!document.contains((String) order[0])) return false;
        }
        return true;
    }

    private Object[] valuesOf(DocumentSnapshot document) {
        Object[] values = new Object[orders.size()];
        for (int i = 0; i < orders.size(); i++) values[i] = document.get((String) orders.get(i)[0]);
        return values;
    }

    /** Orders the document against the values (and id, when given) in this query's order. */
    private int compareTo(DocumentSnapshot document, String id, Object[] values) {
        for (int i = 0; i < orders.size() && i < values.length; i++) {
            int c = FirebaseFirestore.compare(document.get((String) orders.get(i)[0]), values[i]);
            if (c != 0) return orders.get(i)[1] == Direction.DESCENDING ? -c : c;
        }
        Direction last = orders.isEmpty() ? Direction.ASCENDING : (Direction) orders.get(orders.size() - 1)[1];
        if (id == null) return 0;
        int c = document.getId().compareTo(id);
        return last == Direction.DESCENDING ? -c : c;
    }
}
