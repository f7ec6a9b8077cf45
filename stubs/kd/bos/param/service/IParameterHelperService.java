/* Stand-in of the host platform: the parameter service that knows the root org. */
package kd.bos.param.service;

public interface IParameterHelperService {
    long getParamRootOrgId();
}
