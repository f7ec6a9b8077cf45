/*
 * Writes design metadata for forms whose development language may differ from zh_CN. For zh_CN the
 * base conversion is used unchanged. Otherwise a localized design record is built from a blank
 * template and can be linked to a JSON record that holds only the strings that differ from the
 * base metadata. Extra localized records are added for the request language and for zh_CN when
 * none are stored yet. The baseLanguage field is reassigned during conversion and then read by the
 * comparison, so it carries state between calls on the same writer.
 */
package kd.bos.devportal.business.devlang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.entity.LocaleValue;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractDesignMeta;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.DesignMetaL;
import kd.bos.metadata.dao.MetadataWriter;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.lang.LocaleItem;
import kd.bos.metadata.lang.MetaLangItemProcessor;

/**
 * Description:支持开发语言分表单构造Localized元数据
 *
 */
public class DevLangMetadataWriter extends MetadataWriter {

    private static final Log logger = LogFactory.getLog(DevLangMetadataWriter.class);

    /**
     * When true, convertToDesignMetaL also builds the JSON resource record of changed strings.
     */
    private boolean genJSONLanguageResouce = true;

    /**
     * This is the fallback language for comparisons, and it is overwritten with the root
     * appearance's language whenever the base metadata is a FormMetadata.
     */
    private String baseLanguage = "zh_CN";

    public DevLangMetadataWriter(String modelTypeId) {
        super(modelTypeId);

    }

    @Override
    protected List<AbstractDesignMeta> convertToDesignMetaL(AbstractMetadata metadata, String formXml, AbstractMetadata baseMetadata, String defaultLang) {
        // 判断是否是中文，如果是，则按父类的逻辑执行
        if (defaultLang.equals("zh_CN")){
            return super.convertToDesignMetaL(metadata, formXml, baseMetadata, defaultLang);
        }
        String simpleName = metadata.getClass().getSimpleName();
        // 使用空白的元数据xml
        String metaXml = getBlankMetaXml(simpleName);
        DesignMetaL designMetaL = metadata.convertToDesignMetaL(defaultLang, metaXml);

        List<AbstractDesignMeta> list = new ArrayList<>(2);
        list.add(designMetaL);

        if (genJSONLanguageResouce) {
            if(baseMetadata instanceof FormMetadata){
                baseLanguage = ((FormMetadata)baseMetadata).getRootAp().getLanguage();
            }
            String resBundleName = metadata.getResBundleName();
            MetaLangItemProcessor langItemProcessor = new MetaLangItemProcessor(serializer.getBinder(), resBundleName,metadata.getId());
            List<LocaleItem> localeItems = langItemProcessor.getMetaLocaleItems(metadata, baseMetadata);
            Map<String, String> resMap = new HashMap<>(6);

            // 比较基础语言的语言项与当前语言的语言项，挑出不同的key，最后将这些key-value组装成json串
            for (LocaleItem item : localeItems) {
                Map<String, ILocaleValue<?>> localeValueMap = item.getItemValue();
                Map<String, ILocaleValue<?>> localeBaseValueMap = item.getBaseItemValue();
                for (Map.Entry<String, ILocaleValue<?>> entry : localeValueMap.entrySet()) {
                    String key = entry.getKey();
                    LocaleValue<String> localeValue = (LocaleValue<String>) entry.getValue();
                    // A key that is missing from the base map gives null here, and
                    // localeValueEqual treats that as an added item when the current value is not
                    // blank.
                    LocaleValue<String> localeBaseValue = (LocaleValue<String>) localeBaseValueMap.get(key);

                    boolean isEqual = localeValueEqual(defaultLang, localeValue, localeBaseValue,baseLanguage);
                    if (!isEqual) {
                        // 只保存开发语言的值到元数据json
                        String currLangValue = localeValue.getRawValue(defaultLang);
                        // Blank values in the development language are skipped even when they
                        // differ, so a cleared string never becomes an empty JSON entry.
                        if (StringUtils.isNotBlank(currLangValue)) {

                            resMap.put(key, localeValue.getRawValue(defaultLang));
                        }
                    }

                }

            }
            String langData = SerializationUtils.toJsonString(resMap);
            DesignMetaL designMetaLJson = metadata.convertToDesignMetaL(defaultLang, langData);
            // The _J suffix marks the JSON record's locale; for example, en_US becomes en_US_J.
            // The record is attached to the main record rather than added to the returned list.
            designMetaLJson.setLocaleId(defaultLang + "_J");
            designMetaL.setRefJsonRes(designMetaLJson);

        }

        // 判断当前的开发语言(通过上下文获取)与元数据所使用的语言是否不一致，并且保证只插入一条多语元数据
        logger.info("defaultLang {} currentLang:{}",defaultLang,RequestContext.get().getLang());
        // Example: with defaultLang en_US and request language ja_JP, a ja_JP record is added if
        // the table has none for this number.
        if (!defaultLang.equals(RequestContext.get().getLang().toString())){
            addDesignMetaLIfNotExists(RequestContext.get().getLang().toString(),metadata, metaXml, designMetaL,list);
        }

        //如果登录语言描述语言都不为中文，在新增中文的书写语言。默认值为开发语言的名字
        if (!"zh_CN".equals(RequestContext.get().getLang().toString()) && !"zh_CN".equals(defaultLang)){
            // With login language ja_JP and defaultLang en_US, a zh_CN record is also added,
            // taking the en_US record's name if its own name is blank.
            addDesignMetaLIfNotExists("zh_CN",metadata, metaXml, designMetaL,list);
        }

        return list;
    }

    /**
     * Builds the record for lang from the same blank template and adds it only if no row with its
     * number and locale exists. The form table is queried for FormMetadata and the entity table
     * for everything else. A blank name is copied from designMetaL so that the added record always
     * has a name.
     */
    private void addDesignMetaLIfNotExists(String lang, AbstractMetadata metadata, String metaXml, DesignMetaL designMetaL,List<AbstractDesignMeta> list ) {
        // 应用内查看多语元数据表是否有当前语言的元数据
        DesignMetaL currentLangDesignMetaL = metadata.convertToDesignMetaL(lang, metaXml);
        String sql = "select fid from %s where fnumber = ? and flocaleid = ?";
        boolean exists = DB.query(DBRoute.meta,
                String.format(sql, metadata instanceof FormMetadata
                        ? "t_meta_formdesign_l"
                        : "t_meta_entitydesign_l"), new Object[]{currentLangDesignMetaL.getNumber(), lang}, (rs) -> rs.next());
        if (!exists){
            String name = currentLangDesignMetaL.getName();
            if (StringUtils.isBlank(name)){
                currentLangDesignMetaL.setName(designMetaL.getName());
            }
            logger.info("currentLangDesignMetaL {}, lcid:{} ",currentLangDesignMetaL.getName(),currentLangDesignMetaL.getLocaleId());
            list.add(currentLangDesignMetaL);
        }

    }
    /**
     * Returns true when the item needs no write. A null current value counts as equal, and so does
     * a blank value whose base is missing or blank. A non-blank value with no base entry counts as
     * different. Example: value "Name" in en_US with no en_US base value falls back to the
     * baseLanguage value, and any different text there makes the result false.
     */
    private boolean localeValueEqual(String language, LocaleValue<String> localeValue,
                                     LocaleValue<String> localeBaseValue, String baseLanguage) {
        boolean isEqual = true;
        if (localeValue == null){
            return true;
        }
        String value = localeValue.getItem(language);

        if (localeBaseValue == null) {
            if (StringUtils.isBlank(value)) {
                return true;
            }
            // 说明是语言项多出来的
            return false;
        }

        String baseValue = localeBaseValue.getItem(language);
        // 如果当前语言项为空，那么看基础版本的对应语言项是否为空， 为空则认为是相等
        if (StringUtils.isBlank(value)) {
            if (StringUtils.isBlank(baseValue)) {
                return true;
            }
            return false;
        }
        // 基础版本没有当前语言的值时，取基础语言的值比较
        if(baseValue==null){
            baseValue=localeBaseValue.getItem(baseLanguage);
        }
        // baseValue can still be null here, and value.equals(null) is false, so the item counts as
        // changed.
        if (!value.equals(baseValue)) {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Only the first FormMetadata decides. A blank DevLanguage, or no FormMetadata at all, falls
     * back to zh_CN.
     */
    protected String getDefaultLang(AbstractMetadata... metadatas) {
        for (AbstractMetadata metadata : metadatas) {
            if (metadata instanceof FormMetadata) {
                String language = ((FormMetadata) metadata).getRootAp().getDevLanguage();
                return StringUtils.isBlank(language) ? "zh_CN" : language;
            }
        }
        return "zh_CN";
    }


}
