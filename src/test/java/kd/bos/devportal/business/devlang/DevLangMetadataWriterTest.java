/*
 * Checks the form metadata writer and converter of DevLangMetadataDao on the seeded forms. Saving
 * an en_US form writes its en_US row with a bare body, an en_US_J row of the changed texts keyed
 * by element path, and names in the request's locale and zh_CN only where those rows are missing;
 * a zh_CN form gets its full XML in the zh_CN row. The converter names the form and entity roots
 * with a fullLocaleCaption, and restores multi-language texts only for zh_CN content.
 */
package kd.bos.devportal.business.devlang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.devportal.business.Store;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.converter.FormMetadataConverter;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

class DevLangMetadataWriterTest {
    private final DevLangMetadataDao dao = new DevLangMetadataDao();

    @BeforeEach
    void setUp() {
        DevLangMetadataDaoTest.seed();
    }

    /**
     * Reads one column of a form's _l row for a locale, or null when the row is absent.
     */
    private static String stored(String id, String localeId, String column) {
        return DB.query(DBRoute.meta, "select " + column + " from t_meta_formdesign_l where fid = ? and flocaleid = ?",
                new Object[]{id, localeId}, rs -> rs.next() ? rs.getString(1) : null);
    }

    private FormMetadata withEntity(FormMetadata form) {
        // Gives the form f1's entity as read by the plain MetadataDao.
        form.bindEntityMetadata((EntityMetadata) MetadataDao.readMeta("f1", MetaCategory.Entity));
        return form;
    }

    @Test
    void savesTheDevelopmentLanguageRecordsAndOnlyTheChangedTexts() {
        // Removing the zh_CN rows lets the save be seen creating one.
        Store.sql("delete from t_meta_formdesign_l where flocaleid = 'zh_CN'");
        // base is read plainly and edited is read through the DAO; only the en_US name differs
        // between them.
        FormMetadata base = withEntity((FormMetadata) MetadataDao.readMeta("f1", MetaCategory.Form));
        FormMetadata edited = withEntity((FormMetadata) dao.readMeta("f1", MetaCategory.Form));
        edited.getRootAp().getName().put("en_US", "Sales order");
        // A ja_JP request, so the request's locale differs from both stored languages.
        RequestContext.get().setLang(Lang.ja_JP);
        dao.getMetadataWriter("form").save(edited, base);

        assertEquals("Sales order", stored("f1", "en_US", "fname"));
        assertEquals("<FormMetadata/>", stored("f1", "en_US", "fdata"));
        // The en_US_J row holds only the changed text, under FormAp.f1.Name.
        assertEquals("{\"FormAp.f1.Name\":\"Sales order\"}", stored("f1", "en_US_J", "fdata"));
        assertEquals("Sales order", stored("f1", "ja_JP", "fname"));
        assertEquals("Sales order", stored("f1", "zh_CN", "fname"));

        // A second save leaves existing ja_JP and zh_CN names alone, so those rows are only filled
        // when absent.
        Store.sql("update t_meta_formdesign_l set fname = 'kept' where flocaleid in ('ja_JP', 'zh_CN')");
        dao.getMetadataWriter("form").save(edited, base);
        assertEquals("kept", stored("f1", "ja_JP", "fname"));
        assertEquals("kept", stored("f1", "zh_CN", "fname"));
    }

    @Test
    void zhCNFormTakesTheBasePath() {
        FormMetadata form = (FormMetadata) MetadataDao.readMeta("f2", MetaCategory.Form);
        RequestContext.get().setLang(Lang.ja_JP);
        // f2 is zh_CN: the full XML goes into the zh_CN row, and no _J or request-locale row is
        // made.
        dao.getMetadataWriter("form").save(form, form);
        assertTrue(stored("f2", "zh_CN", "fdata").startsWith("<FormMetadata><Id>f2</Id>"));
        assertNull(stored("f2", "zh_CN_J", "fdata"));
        assertNull(stored("f2", "ja_JP", "fdata"));
    }

    @Test
    void converterNamesTheRootsWithTheFullCaptionAndRestoresTextsOnlyForZhCN() {
        FormMetadataConverter converter = dao.getFormMetadataConverter();
        LocaleString caption = new LocaleString("Big order");
        Map<String, Object> content = new HashMap<>(dao.loadDesignerMetadata2("f1", "en_US"));
        content.put("multilanguagetext", List.of(Map.of("f1", Map.of("ja_JP", "注文"))));
        // Without fullLocaleCaption, the ja_JP text in multilanguagetext is not restored for the
        // en_US content.
        assertNull(((FormMetadata) converter.convertTo(content)).getRootAp().getName().get("ja_JP"));
        content.put("fullLocaleCaption", caption);
        FormMetadata form = (FormMetadata) converter.convertTo(content);
        // The caption object itself becomes the name of both roots.
        assertSame(caption, form.getRootAp().getName());
        assertSame(caption, form.getEntityMetadata().getRootEntity().getName());

        Map<String, Object> chinese = new HashMap<>(dao.loadDesignerMetadata2("f2", "zh_CN"));
        chinese.put("multilanguagetext", List.of(Map.of("f2", Map.of("ja_JP", "顧客"))));
        assertEquals("顧客", ((FormMetadata) converter.convertTo(chinese)).getRootAp().getName().get("ja_JP"));

        Map<String, Object> entityContent = Map.of("fullLocaleCaption", caption,
                "entitymeta", Map.of("Items", List.of(Map.of("Id", "e1", "Name", "Entity"))));
        // Content with only entitymeta converts to EntityMetadata, named by the caption.
        assertSame(caption, assertInstanceOf(EntityMetadata.class, converter.convertTo(entityContent)).getRootEntity().getName());
        // For en_US, convertLang returns the very map it was given.
        assertSame(content, ((DevLangFormMetadataConverter) converter).convertLang(content, "en_US"));
    }
}
