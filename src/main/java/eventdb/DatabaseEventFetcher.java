package eventdb;

import com.solmevia.android.sdk.TrackerContext;
import com.solmevia.android.sdk.track.middleware.EventDatabase;
import com.solmevia.android.sdk.track.middleware.EventDbResult;
import com.solmevia.android.sdk.track.middleware.format.EventByteArray;
import com.solmevia.android.sdk.track.middleware.format.EventFormatData;
import com.solmevia.android.sdk.track.modelloader.DataFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one EventDatabase operation; a query merges the oldest events of one media type into a batch.
 */
public class DatabaseEventFetcher implements DataFetcher<EventDbResult> {
    private final DatabaseDataSource dataSource;
    private final EventDatabase model;

    public DatabaseEventFetcher(DatabaseDataSource dataSource, EventDatabase model) {
        this.dataSource = dataSource;
        this.model = model;
    }

    @Override
    public Class<EventDbResult> getDataClass() {
        return EventDbResult.class;
    }

    @Override
    public EventDbResult executeData() {
        synchronized (dataSource) {
            switch (model.getAction()) {
                case EventDatabase.INSERT: {
                    long id = dataSource.insert(model.getEventType(), model.getMediaType(), model.getData());
                    EventDbResult result = new EventDbResult(id != -1);
                    result.setLastId(id);
                    result.setSum(dataSource.count());
                    return result;
                }
                case EventDatabase.QUERY:
                    return queryBatch();
                case EventDatabase.DELETE: {
                    dataSource.delete(model.getLastId());
                    EventDbResult result = new EventDbResult(true);
                    result.setSum(dataSource.count());
                    return result;
                }
                default:
                    return new EventDbResult(false);
            }
        }
    }

    private EventDbResult queryBatch() {
        List<DatabaseDataSource.Row> rows = dataSource.query(model.getLimit());
        if (rows.isEmpty()) {
            return new EventDbResult(false);
        }
        DatabaseDataSource.Row first = rows.get(0);
        List<byte[]> batch = new ArrayList<>();
        long lastId = first.id;
        for (DatabaseDataSource.Row row : rows) {
            if (first.mediaType == null ? row.mediaType != null : !first.mediaType.equals(row.mediaType)) {
                break;
            }
            batch.add(row.data);
            lastId = row.id;
        }
        EventByteArray merged = TrackerContext.get().executeData(new EventFormatData(batch), EventFormatData.class, EventByteArray.class);
        if (merged == null) {
            return new EventDbResult(false);
        }
        EventDbResult result = new EventDbResult(true);
        result.setData(merged.getData());
        result.setMediaType(merged.getMediaType());
        result.setEventType(first.eventType);
        result.setLastId(lastId);
        result.setSum(batch.size());
        return result;
    }
}
