/*
 * Checks the PageRebuild task, run on its shared executor es, which rebuilds the runtime metadata
 * of the given forms and their sub-forms under the RequestContext it was built with. Rebuilt rows
 * are read from t_meta_runtime with the user id they were written under. An empty list or a null
 * context writes nothing, and a form that cannot be rebuilt is logged at SEVERE with its id.
 */
package kd.bos.devportal.business.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.devportal.business.Store;

class PageRebuildTest {
    private final RequestContext submitter = new RequestContext();

    @BeforeEach
    void setUp() {
        Store.reset("7");
        // The submitter has user 42, unlike the request's user 7, so the rows show which context
        // the rebuild ran under.
        submitter.setUserId("42");
        Store.form("p1", "", null, null);
        Store.form("c1", "", null, "p1");
        Store.form("c2", "", null, "p1");
        Store.form("x1", "", null, null);
    }

    private static String rebuilt() {
        // Joins fid:fuserid of every runtime row in fid order, or gives null when there are none.
        return DB.query(DBRoute.meta, "select listagg(fid || ':' || fuserid, ',') within group (order by fid) from t_meta_runtime",
                new Object[0], rs -> rs.next() ? rs.getString(1) : null);
    }

    @Test
    void rebuildsTheFormsAndTheirSubFormsUnderTheSubmittersContext() throws Exception {
        // get waits for the task; c1 and c2, children of p1 through ParentId, are rebuilt with it
        // under user 42, while x1 is left alone.
        PageRebuild.es.submit(new PageRebuild(submitter, List.of("p1"))).get();
        assertEquals("c1:42,c2:42,p1:42", rebuilt());
    }

    @Test
    void nothingForAnEmptyListOrANullContext() throws Exception {
        PageRebuild.es.submit(new PageRebuild(submitter, List.of())).get();
        // x1 is not rebuilt even when named, as the context is null.
        PageRebuild.es.submit(new PageRebuild(null, List.of("x1"))).get();
        assertNull(rebuilt());
    }

    @Test
    void aFailureIsLogged() throws Exception {
        List<LogRecord> records = new ArrayList<>();
        // Collects the records of PageRebuild's java.util.logging logger during the run.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(PageRebuild.class.getName());
        logger.addHandler(handler);
        try {
            PageRebuild.es.submit(new PageRebuild(submitter, List.of("missing"))).get();
        } finally {
            logger.removeHandler(handler);
        }
        // A form id with no row gives one SEVERE record naming it, and get returns without an
        // exception.
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertTrue(records.get(0).getMessage().contains("missing"));
    }
}
