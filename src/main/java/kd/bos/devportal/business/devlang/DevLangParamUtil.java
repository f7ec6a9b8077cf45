/*
 * Resolves development languages: a system-wide default, and a per-metadata language read from the
 * stored design XML. Both lookups are memoized through ThreadCache under string keys, so repeated
 * calls skip the parameter service and the database. getLangByID follows ParentId links
 * recursively until it finds a DevLanguage element, and each id it visits gets its own cache
 * entry.
 */
package kd.bos.devportal.business.devlang;

import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ISVInfo;
import kd.bos.entity.param.AppParam;
import kd.bos.isv.ISVService;
import kd.bos.metadata.DesignMeta;
import kd.bos.metadata.form.DesignFormMeta;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.param.service.IParameterReaderService;
import kd.bos.service.ServiceSvcFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DevLangParamUtil {

    //获取默认语言， 当开发语言支持集控时，后台支持从系统参数devlang获取；默认通过暗码控制
    public static String getDefaultLang() {
        // zh_CN is returned when there is no ISV info. It is also returned when the ISV passes the
        // standard-rule check and the JVM system property kd.designer.supportlanuage is not true,
        // or when the devlang parameter is blank.
        return (String) ThreadCache.get("kd.designer.supportlanuage", () -> {
            String lang = "zh_CN";
            ISVInfo isvInfo = ISVService.getISVInfo();
            if (isvInfo == null) {
                return lang;
            }
            if (isKingdeeISV(isvInfo) && !Boolean.getBoolean("kd.designer.supportlanuage")) {
                return lang;
            }
            lang = getDevLangParam();
            if (StringUtils.isBlank(lang)) {
                lang = "zh_CN";
            }
            return lang;
        });
    }

    /**
     * True only when ISVService reports that the ISV follows the standard coding rules; null info
     * gives false.
     */
    private static boolean isKingdeeISV(ISVInfo isvInfo) {
        if (isvInfo != null && ISVService.hasStandardRule(isvInfo.getId())) {//判断isv是否遵守标准编码规范
            return true;
        }
        return false;
    }

    /**
     * Reads the devlang system parameter for the fixed app id at the parameter root organization.
     * Returns null when either parameter service is unavailable.
     */
    private static String getDevLangParam() {
        IParameterHelperService helperService = (IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class);
        if (helperService == null) {
            return null;
        }
        AppParam param = new AppParam();
        param.setAppId("83bfebc800003dac");
        long rootOrgId = helperService.getParamRootOrgId();
        param.setOrgId(rootOrgId);//组织
        param.setViewType("15");
        IParameterReaderService parameterReaderService = (IParameterReaderService) ServiceSvcFactory.getService(IParameterReaderService.class);
        if (parameterReaderService == null) {
            return null;
        }
        Map<String, Object> parameter = parameterReaderService.loadSystemParameterFromCache(param);
        return (String) parameter.get("devlang");
    }

    //根据元数据id取元数据的开发语言
    public static String getLangByID(String id) {
        // 应用内的线程缓存
        return (String) ThreadCache.get("kd.designer.devlang." + id, () -> {
            // The count check avoids calling BusinessDataReader for ids that have no design row.
            // Unknown ids map to an empty string, which IDevLangMetadataDao treats like zh_CN.
            IDataEntityType dataEntityType = OrmUtils.getDataEntityType(DesignFormMeta.class);
            // 判断表单是否存在
            String sql = "select count(1) from " + dataEntityType.getAlias() + " where fid = ?";
            Integer n = DB.query(DBRoute.meta, sql, new Object[]{id}, rs -> {
                if (rs.next()) {
                    return rs.getInt(1);
                }
                return 0;
            });
            if (n == 0) {
                return "";
            }
            DesignMeta designMeta = (DesignMeta) BusinessDataReader.read(id, dataEntityType, false);
            String dataXml = designMeta.getDataXml();// 获得页面dataxml内容
            SAXReader saxReader = new SAXReader();
            Reader strReader = new StringReader(dataXml);
            Document doc;
            try {
                // 禁止解析外部实体
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                doc = saxReader.read(strReader);
                // Only the first child of the first Items node is checked for DevLanguage.
                List<Node> nodes = doc.selectNodes("FormMetadata/Items");
                if (nodes.isEmpty()) {
                    return "";
                }
                Element node = (Element) nodes.get(0);
                Iterator<Element> elementIterator = node.elementIterator();// 对数据对象节点进行遍历
                if (!elementIterator.hasNext()) {
                    return "";
                }
                Element next = elementIterator.next();
                Node langNode = next.selectSingleNode("DevLanguage");
                if (langNode != null) {
                    return langNode.getStringValue();
                }
                //没有则取底层的
                Node parentIdNode = doc.selectSingleNode("FormMetadata/ParentId");
                if (parentIdNode == null) {
                    return "";
                }
                String parentId = parentIdNode.getStringValue();
                if (StringUtils.isNotBlank(parentId)) {
                    // The recursion goes through getLangByID, so the parent's answer is cached as
                    // well. A form without its own DevLanguage takes the language of the form
                    // named by ParentId.
                    return getLangByID(parentId);
                }
                return "";
            } catch (DocumentException | SAXException e) {
                // Parse failures reach the caller as unchecked exceptions.
                throw new RuntimeException(e);
            }
        });
    }
}
