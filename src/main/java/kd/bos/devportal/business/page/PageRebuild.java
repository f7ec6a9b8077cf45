/*
 * Rebuilds runtime metadata for a batch of forms and their sub-forms off the calling thread. The
 * static pool es is sized to the processor count and shared by all instances; the request context
 * is captured at construction and applied when the task runs.
 */
package kd.bos.devportal.business.page;

import java.util.List;
import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.threads.ThreadPools;

public class PageRebuild implements Runnable {

    private static final Log log = LogFactory.getLog(PageRebuild.class);
    public static final ExecutorService es = ThreadPools.newExecutorService("PageRebuild-Thread", Runtime.getRuntime().availableProcessors());
    private final List<String> formIds;
    private final RequestContext context;

    public PageRebuild(RequestContext context, List<String> formIds) {
        this.context = context;
        this.formIds = formIds;
    }

    public void run() {
        if (this.formIds != null && !this.formIds.isEmpty() && this.context != null) {
            try {
                // Sets the captured context on the pool thread before the rebuild, so the metadata
                // call runs under the submitting request's context.
                RequestContext.copyAndSet(this.context);
                MetadataDao.clearSubAndRebuildRuntimeMeta(this.formIds, true);
            } catch (Exception e) {
                log.error(String.format("重建%s子单据运行时出现了一些异常", this.formIds.toString()), e);
            }

        }
    }
}
