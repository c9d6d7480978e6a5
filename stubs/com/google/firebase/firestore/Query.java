// Stand-in for Cloud Firestore (com.google.firebase.firestore.Query): filters, sorts and limits the
// documents of one collection of the in-memory store (see FirebaseFirestore). As in Firestore, a
// document without a filtered or ordered field is left out, and ties are broken by document id.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private List<Object[]> filters = new ArrayList<>();   // {field, value}: field == value
    private List<Object[]> orders = new ArrayList<>();    // {field, Direction}
    private long limit = -1;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters = new ArrayList<>(filters);
        query.orders = new ArrayList<>(orders);
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, FirebaseFirestore.value(value)});
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    /**
     * In this stub a negative limit means no limit and 0 gives an empty result, whereas Firestore
     * rejects any limit below 1 with IllegalArgumentException.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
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
                return Query.this.compare(a, b);
            }
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : found) {
            if (limit >= 0 && result.size() >= limit) break;
            result.add(document);
        }
        return new QuerySnapshot(result);
    }

    private boolean matches(DocumentSnapshot document) {
        for (Object[] filter : filters) {
            if (!document.contains((String) filter[0])) return false;
            // Two lists or two maps count as equal here whatever they hold, since compare gives 0
            // for values it cannot order, whereas Firestore matches them by content.
            if (FirebaseFirestore.compare(document.get((String) filter[0]), filter[1]) != 0) return false;
        }
        for (Object[] order : orders) {
            if (!document.contains((String) order[0])) return false;
        }
        return true;
    }

    /** Orders two documents in this query's order: by the ordered fields, then by id. */
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (Object[] order : orders) {
            // Lists, maps and other values past strings all tie in this order, whereas Firestore
            // gives them a set place and compares their contents.
            int c = FirebaseFirestore.compare(a.get((String) order[0]), b.get((String) order[0]));
            if (c != 0) return order[1] == Direction.DESCENDING ? -c : c;
        }
        Direction last = orders.isEmpty() ? Direction.ASCENDING : (Direction) orders.get(orders.size() - 1)[1];
        int c = a.getId().compareTo(b.getId());
        return last == Direction.DESCENDING ? -c : c;
    }
}
