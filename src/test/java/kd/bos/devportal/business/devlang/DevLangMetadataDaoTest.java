/*
 * Checks the DAO that reads and builds metadata in each form's development language, and the
 * factory that picks it. IDevLangMetadataDao.create gives DevLangMetadataDao for an en_US form and
 * a MetadataDaoWrapper over the plain MetadataDao for a zh_CN form, an unknown id or no id. Reads
 * through the DAO keep the stored language as the form's language, and a gray request also finds
 * forms of its app group. The language property is locked for a non-zh_CN form, and name checks
 * demand a value in the base language. seed is shared with the writer test.
 */
package kd.bos.devportal.business.devlang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.devportal.business.Store;
import kd.bos.devportal.business.devlang.IDevLangMetadataDao.MetadataDaoWrapper;
import kd.bos.form.FormView;
import kd.bos.form.control.FormDesigner;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

class DevLangMetadataDaoTest {
    /**
     * The DAO is used directly, whatever the form's language, so its behaviour on the zh_CN form
     * f2 can be checked too.
     */
    private final DevLangMetadataDao dao = new DevLangMetadataDao();

    /** Form and entity f1 developed in en_US, form f2 in zh_CN; devlang en_US, the request's language zh_CN. */
    static void seed() {
        // f1 is both a form and an entity with the same id, so the form and entity parts of its
        // designer view can both be checked.
        Store.reset("7");
        Store.param("devlang", "en_US");
        Store.sql("insert into enabled_lang values ('zh_CN', '简体中文'), ('en_US', 'English')");
        Store.form("f1", "", "en_US", null, "en_US", "Order", "zh_CN", "订单");
        Store.sql("insert into t_meta_entitydesign (fid, fnumber, fdata) values ('f1', 'f1_no', '<EntityMetadata><Items><Entity><Id>f1</Id></Entity></Items></EntityMetadata>')");
        Store.names("t_meta_entitydesign_l", "f1", "en_US", "Order entity", "zh_CN", "订单实体");
        // f2 also has an en_US name stored, yet a runtime read of f2 through the DAO does not
        // return it.
        Store.form("f2", "", "zh_CN", null, "zh_CN", "客户", "en_US", "Customer");
    }

    @BeforeEach
    void setUp() {
        seed();
    }

    @SuppressWarnings("unchecked")
    static Object nameIn(Map<String, Object> design, String part) {
        // Takes the Name of the first item of the given part, formmeta or entitymeta, of a
        // designer view; it throws if the part is absent.
        return ((List<Map<String, Object>>) ((Map<String, Object>) design.get(part)).get("Items")).get(0).get("Name");
    }

    @Test
    void daoFollowsTheDevelopmentLanguage() {
        // f1 is developed in en_US, so it gets the language DAO; f2 in zh_CN, the unknown id and
        // the no-argument call get the wrapper.
        assertInstanceOf(DevLangMetadataDao.class, IDevLangMetadataDao.create("f1"));
        assertInstanceOf(MetadataDaoWrapper.class, IDevLangMetadataDao.create("f2"));
        assertInstanceOf(MetadataDaoWrapper.class, IDevLangMetadataDao.create("unknown"));
        assertInstanceOf(MetadataDaoWrapper.class, IDevLangMetadataDao.create());
        // From designer content, the DevLanguage of the first formmeta item decides, so en_US
        // picks the DAO even for f2; with no DevLanguage there, the id f1 is looked up instead.
        Map<String, Object> content = Map.of("id", "f2", "formmeta", Map.of("Items", List.of(Map.of("DevLanguage", "en_US"))));
        assertInstanceOf(DevLangMetadataDao.class, IDevLangMetadataDao.create(content));
        assertInstanceOf(DevLangMetadataDao.class, IDevLangMetadataDao.create(Map.of("id", "f1", "formmeta", Map.of("Items", List.of(Map.of())))));
        IDevLangMetadataDao wrapper = IDevLangMetadataDao.getDevLangMetadataDao("zh_CN");
        // The wrapper hands reads and designer loads to MetadataDao, so its results match those
        // calls.
        assertEquals("客户", ((FormMetadata) wrapper.readMeta("f2", MetaCategory.Form)).getRootAp().getName().get("zh_CN"));
        assertEquals(MetadataDao.loadDesignerMetadata2("f2", "en_US"), wrapper.loadDesignerMetadata2("f2", "en_US"));
    }

    @Test
    void readsGoThroughTheDevelopmentLanguageReader() {
        // Read through the DAO, f1 keeps en_US as its language and both locale names, with no
        // resource name; f2 keeps zh_CN without its en_US name, while readMeta of f2 has a
        // resource name.
        FormMetadata form = (FormMetadata) dao.readRuntimeMeta("f1", MetaCategory.Form);
        assertEquals("en_US", form.getRootAp().getLanguage());
        assertEquals("Order", form.getRootAp().getName().get("en_US"));
        assertEquals("订单", form.getRootAp().getName().get("zh_CN"));
        assertNull(form.getRootAp().getName().getResName());
        EntityMetadata entity = (EntityMetadata) dao.readBaseMeta("f1", MetaCategory.Entity);
        assertEquals("订单实体", entity.getRootEntity().getName().get("zh_CN"));

        FormMetadata plain = (FormMetadata) dao.readRuntimeMeta("f2", MetaCategory.Form);
        assertEquals("zh_CN", plain.getRootAp().getLanguage());
        assertNull(plain.getRootAp().getName().get("en_US"));
        assertNotNull(((FormMetadata) dao.readMeta("f2", MetaCategory.Form)).getRootAp().getName().getResName());
    }

    @Test
    void grayRequestFallsBackToItsAppGroup() {
        // g1 is stored for app group gray1, so a request with no app group does not find it.
        Store.form("g1", "gray1", "en_US", null, "en_US", "Gray order");
        assertNull(dao.readMeta("g1", MetaCategory.Form));
        RequestContext.get().setAppGroup("gray1");
        assertEquals("Gray order", ((FormMetadata) dao.readMeta("g1", MetaCategory.Form)).getRootAp().getName().get("en_US"));
        // Trunk forms are still read after the request's app group is set.
        assertEquals("Order", nameIn(dao.loadDesignerMetadata2("f1", "zh_CN"), "formmeta"));
    }

    @Test
    void designerViewIsBuiltInTheStoredLanguage() {
        // Asked for zh_CN, f1's designer view still holds the en_US names of form and entity, as
        // it is built in the stored language; an unknown id gives null.
        Map<String, Object> design = dao.loadDesignerMetadata2("f1", "zh_CN");
        assertEquals("Order", nameIn(design, "formmeta"));
        assertEquals("Order entity", nameIn(design, "entitymeta"));
        assertNull(dao.loadDesignerMetadata2("unknown", "en_US"));
    }

    @Test
    void languagePropertyIsLockedForAFormNotInZhCN() {
        FormDesigner designer = new FormDesigner("designer");
        // For f1 the lock reaches three targets: a designer gets Language locked under the form
        // id, a property set gains Language, and a plugin's language combo is set to en_US with
        // every other item removed.
        dao.lockLanguage(designer, "f1");
        assertArrayEquals(new Object[]{"Language"}, (Object[]) designer.getFieldProsLock().get("f1"));
        Set<String> properties = new HashSet<>();
        dao.lockLanguage(properties, "f1");
        assertEquals(Set.of("Language"), properties);
        ComboEdit combo = new ComboEdit("lang");
        combo.setComboItems(List.of(new ComboItem(new LocaleString("简体中文"), "zh_CN"), new ComboItem(new LocaleString("English"), "en_US")));
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        plugin.setView(new FormView(combo));
        dao.lockLanguage(plugin, "f1");
        assertEquals("en_US", plugin.getView().getModel().getValue("lang"));
        assertEquals(List.of("en_US"), combo.getComboItems().stream().map(ComboItem::getValue).toList());

        FormDesigner zhDesigner = new FormDesigner("designer");
        Set<String> zhProperties = new HashSet<>();
        // f2 is zh_CN, so nothing is locked: the designer keeps a null lock map and the set stays
        // empty.
        dao.lockLanguage(zhDesigner, "f2");
        dao.lockLanguage(zhProperties, "f2");
        assertNull(zhDesigner.getFieldProsLock());
        assertTrue(zhProperties.isEmpty());
    }

    @Test
    void nameNeedsAValueInTheBaseLanguage() {
        FormView view = new FormView();
        LocaleString chinese = new LocaleString();
        chinese.put("zh_CN", "订单");
        LocaleString english = new LocaleString();
        english.put("en_US", "Order");
        // With a zh_CN request and no page number the base language is zh_CN, so a name holding
        // only en_US cancels the click and shows a tip naming the base language and the field.
        assertTrue(dao.checkNameLocaleString(view, new BeforeClickEvent(), "name", chinese));
        BeforeClickEvent click = new BeforeClickEvent();
        assertFalse(dao.checkNameLocaleString(view, click, "name", english));
        assertTrue(click.isCancel());
        assertEquals("开发基准语言是“简体中文”,“名称”的“简体中文”值不能为空。", view.getTip());

        // Under an en_US request an empty description passes, while the en_US-only one still
        // cancels the operation.
        RequestContext.get().setLang(Lang.en_US);
        assertTrue(dao.checkNameLocaleString(view, new BeforeClickEvent(), "desc", new LocaleString()));
        BeforeDoOperationEventArgs operation = new BeforeDoOperationEventArgs();
        assertFalse(dao.checkNameLocaleString(view, operation, "desc", english));
        assertTrue(operation.isCancel());

        RequestContext.get().setLang(Lang.zh_CN);
        // With pagenumber f1_no the base language becomes f1's en_US, so the English name passes
        // and a Chinese-only title is refused with the English tip.
        view.getFormShowParameter().setCustomParam("pagenumber", "f1_no");
        assertTrue(dao.checkNameLocaleString(view, new BeforeClickEvent(), "name", english));
        assertFalse(dao.checkNameLocaleString(view, new BeforeClickEvent(), "title", chinese));
        assertEquals("开发基准语言是“English”,“页面标题”的“English”值不能为空。", view.getTip());
    }
}
