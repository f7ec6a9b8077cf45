/* Stand-in of the host platform: the parameter service that reads system parameters. */
package kd.bos.param.service;

import java.util.Map;

import kd.bos.entity.param.AppParam;

public interface IParameterReaderService {
    Map<String, Object> loadSystemParameterFromCache(AppParam param);
}
