/*
 * Builds the ObjectBox schema for twelve entity types and hands it to a store builder. builder()
 * first serializes the model from getModel(), then registers each entity's generated info object
 * so the store can match classes to that model. getModel() records the last-assigned entity, index
 * and relation ids, then calls one buildEntity method per type. Each of those declares the
 * entity's id/uid pair and its highest property id, then one property per line: its name, a type
 * code, its own id/uid pair, flags, and an index id/uid pair where the property is indexed. Both
 * lists name the same twelve entities in the same alphabetical order.
 */
package com.next.space.block.model;

import com.next.space.block.model.comment.CommentsDraft_;
import com.next.space.block.model.other.search.SearchHistoryPO_;
import com.next.space.block.model.page.PageActivityDTO_;
import com.next.space.block.model.push.MsgDTO_;
import com.next.space.block.model.push.UnreadDTO_;
import com.next.space.block.model.table.CollectionViewDTO_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static members; callers use builder() and never create an instance.
 */
public class MyObjectBox {

    /**
     * Returns a fresh, unopened BoxStoreBuilder each call, so every caller gets its own copy of
     * the model bytes and can apply further settings before building the store.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes are built here, before any entity is registered, because the constructor
        // needs them to compare against the entity info objects added below.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each __INSTANCE registered here needs a matching buildEntity call in getModel(); an
        // entity added to one list but not the other leaves the class and the schema out of step.
        builder.entity(BlockDTO_.__INSTANCE);
        builder.entity(CollectionViewDTO_.__INSTANCE);
        builder.entity(CommentDTO_.__INSTANCE);
        builder.entity(CommentsDraft_.__INSTANCE);
        builder.entity(DiscussionDTO_.__INSTANCE);
        builder.entity(MsgDTO_.__INSTANCE);
        builder.entity(PageActivityDTO_.__INSTANCE);
        builder.entity(SearchHistoryPO_.__INSTANCE);
        builder.entity(SpaceViewDTO_.__INSTANCE);
        builder.entity(SyncTablePO_.__INSTANCE);
        builder.entity(UnreadDTO_.__INSTANCE);
        builder.entity(UserPO_.__INSTANCE);
        return builder;
    }

    /**
     * Declares every entity and property through one ModelBuilder and returns the result as the
     * byte array that builder() passes to BoxStoreBuilder.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The pair (12, 6727732254852269888) is the same id/uid that buildEntityUserPO gives
        // UserPO, the entity with the highest id; a new entity would have to take id 13 and this
        // line would move to it.
        modelBuilder.lastEntityId(12, 6727732254852269888L);
        // Index ids 1 to 7 are spread over BlockDTO, CollectionViewDTO, CommentsDraft, MsgDTO,
        // PageActivityDTO, SpaceViewDTO and UserPO; the pair here equals the index on UserPO.uuid,
        // which holds id 7.
        modelBuilder.lastIndexId(7, 7674058656612925248L);
        // No entity below declares a relation, so the last relation id and uid are both zero.
        modelBuilder.lastRelationId(0, 0L);
        buildEntityBlockDTO(modelBuilder);
        buildEntityCollectionViewDTO(modelBuilder);
        buildEntityCommentDTO(modelBuilder);
        buildEntityCommentsDraft(modelBuilder);
        buildEntityDiscussionDTO(modelBuilder);
        buildEntityMsgDTO(modelBuilder);
        buildEntityPageActivityDTO(modelBuilder);
        buildEntitySearchHistoryPO(modelBuilder);
        buildEntitySpaceViewDTO(modelBuilder);
        buildEntitySyncTablePO(modelBuilder);
        buildEntityUnreadDTO(modelBuilder);
        buildEntityUserPO(modelBuilder);
        // The entities are finished by now, since each buildEntity method ends with entityDone()
        // before the next one starts.
        return modelBuilder.build();
    }

    /**
     * BlockDTO is the widest entity, with 44 properties. Property ids run from 1 to 45 with 42
     * left out, so the number of properties and the last property id differ by one.
     */
    private static void buildEntityBlockDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BlockDTO");
        // The last property id (45) and its uid are the same pair that isLocalNewCreate declares
        // at the end of this method; any new property would need an id above 45.
        entityBuilder.id(1, 766797555835791709L).lastPropertyId(45, 4125335234540131714L);
        // Most entities set entity flag 1; MsgDTO and SyncTablePO are the two that do not.
        entityBuilder.flags(1);
        // Declares the first index in the model (index id 1). The flag value 32808 on this uuid is
        // the same one CollectionViewDTO, MsgDTO, SpaceViewDTO and UserPO use on their indexed
        // uuid properties.
        entityBuilder.property("uuid", 9).id(1, 8187538603374091687L).flags(32808).indexId(1, 6282524057136205667L);
        entityBuilder.property("spaceId", 9).id(2, 5328295923088253150L);
        entityBuilder.property("parentId", 9).id(3, 4616539548734109041L);
        entityBuilder.property("forkId", 9).id(4, 5777909570723593434L);
        entityBuilder.property("type", 6).id(5, 6615610895777491380L).flags(2);
        entityBuilder.property("title", 9).id(6, 6000371607133702492L);
        entityBuilder.property("planType", 9).id(7, 551068176857575847L).flags(2);
        entityBuilder.property("icon", 9).id(8, 1579756248064350380L).flags(2);
        entityBuilder.property("backgroundColor", 5).id(9, 4947577234804348344L).flags(2);
        entityBuilder.property("textColor", 5).id(10, 7287222521403775490L).flags(2);
        entityBuilder.property("createdAt", 6).id(11, 3826019081928735798L).flags(2);
        entityBuilder.property("createdBy", 9).id(12, 5020354404790734983L);
        entityBuilder.property("updatedAt", 6).id(13, 3235803294737440068L).flags(2);
        entityBuilder.property("updatedBy", 9).id(14, 6671947123763101107L);
        entityBuilder.property("deletedAt", 6).id(15, 4204571618946944253L).flags(2);
        entityBuilder.property("deletedBy", 9).id(16, 486398904469310092L);
        entityBuilder.property("status", 6).id(17, 5382723057992414323L).flags(2);
        // Type code 30 is shared by every list-valued field in the model, such as subNodes,
        // discussions, views, templatePages and customTemplates here.
        entityBuilder.property("subNodes", 30).id(18, 1874126663121039869L).flags(2);
        entityBuilder.property("discussions", 30).id(19, 155303649423336066L).flags(2);
        entityBuilder.property("data", 9).id(20, 3987098159516908379L).flags(2);
        entityBuilder.property("moved", 9).id(21, 8610385336973770427L).flags(2);
        entityBuilder.property("views", 30).id(22, 3188717069923562119L).flags(2);
        entityBuilder.property("version", 6).id(23, 5753294074717757221L).flags(2);
        entityBuilder.property("permissions", 9).id(24, 4069202370587855160L).flags(2);
        entityBuilder.property("permissionGroups", 9).id(25, 4955312161163859291L).flags(2);
        entityBuilder.property("isTemplate", 1).id(26, 4481690028886319552L).flags(2);
        entityBuilder.property("templatePages", 30).id(27, 5611658563729966750L).flags(2);
        entityBuilder.property("setting", 9).id(28, 4250185564714008969L).flags(2);
        entityBuilder.property("domain", 9).id(29, 5926559707633918105L);
        entityBuilder.property("publicHomePage", 9).id(30, 1045384926863564517L);
        entityBuilder.property("customTemplates", 30).id(31, 507725865360998528L).flags(2);
        entityBuilder.property("isShowAd", 1).id(32, 2880528713287901288L).flags(2);
        // userRemark is the only property in the whole model with type code 13.
        entityBuilder.property("userRemark", 13).id(33, 828694065834061532L);
        // The _id property uses flags 129, as the id property of every entity except SyncTablePO
        // does. It sits at property id 34 here, after the data fields, while most other entities
        // give their id property id 1.
        entityBuilder.property("_id", 6).id(34, 5496146724148588982L).flags(129);
        entityBuilder.property("_localIndex", 5).id(35, 9131762914691914369L).flags(2);
        entityBuilder.property("_localOpen", 1).id(36, 1803096804496650332L).flags(2);
        entityBuilder.property("_localCollectedOpen", 1).id(37, 5123120548159505L).flags(2);
        entityBuilder.property("_localSelected", 1).id(38, 3796686613310022910L).flags(2);
        entityBuilder.property("_localIndent", 5).id(39, 314626316287410019L).flags(2);
        entityBuilder.property("_localExtensions", 9).id(40, 223923101524621526L).flags(2);
        entityBuilder.property("_localText", 9).id(41, 443409989805717639L);
        // Property ids jump from 41 to 43 at this point; 42 is not assigned to any property of
        // BlockDTO.
        entityBuilder.property("showPublicHomePage", 1).id(43, 395939375719697647L).flags(2);
        entityBuilder.property("_localCommitFailed", 1).id(44, 9149925957042859094L).flags(2);
        entityBuilder.property("isLocalNewCreate", 1).id(45, 4125335234540131714L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * CollectionViewDTO has 17 properties with ids 1 to 17, and a local-only pair of commit-failed
     * and newly-created booleans at the end, like BlockDTO.
     */
    private static void buildEntityCollectionViewDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CollectionViewDTO");
        entityBuilder.id(2, 8076130311458212887L).lastPropertyId(17, 3029258220507114930L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 7184333952928272891L).flags(129);
        // Index id 2, with the same uuid flag value that BlockDTO uses.
        entityBuilder.property("uuid", 9).id(2, 922087187243259799L).flags(32808).indexId(2, 1891809070090416969L);
        entityBuilder.property("spaceId", 9).id(3, 5304500840511253457L);
        entityBuilder.property("parentId", 9).id(4, 5286202957095626253L);
        entityBuilder.property("type", 9).id(5, 5076976304677226441L).flags(2);
        entityBuilder.property("shareId", 9).id(6, 5111494951357180795L);
        entityBuilder.property("title", 9).id(7, 7921693708305012853L);
        entityBuilder.property("backgroundColor", 5).id(8, 3175613443255383634L).flags(2);
        entityBuilder.property("textColor", 5).id(9, 9120262172282517017L).flags(2);
        entityBuilder.property("format", 9).id(10, 6440157958098735956L).flags(2);
        // Unlike BlockDTO's version (flags 2), this Long-coded version property carries no flags
        // call.
        entityBuilder.property("version", 6).id(11, 6292493353965941856L);
        entityBuilder.property("pageSort", 30).id(12, 2983579047625968156L).flags(2);
        entityBuilder.property("status", 6).id(13, 293783060419904386L).flags(2);
        entityBuilder.property("createdAt", 6).id(14, 2363469078916153763L).flags(2);
        entityBuilder.property("updatedAt", 6).id(15, 9029390041854108440L).flags(2);
        entityBuilder.property("_localCommitFailed", 1).id(16, 7926227069655490297L).flags(2);
        entityBuilder.property("_localNewCreate", 1).id(17, 3029258220507114930L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * CommentDTO declares no index, so its uuid is stored with no index, unlike the uuid of
     * BlockDTO or CollectionViewDTO.
     */
    private static void buildEntityCommentDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CommentDTO");
        entityBuilder.id(3, 6680803126463853354L).lastPropertyId(14, 5250323046967730986L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 8445129278883130638L).flags(129);
        entityBuilder.property("uuid", 9).id(2, 1789916363699471120L);
        entityBuilder.property("spaceId", 9).id(3, 4021099656064103620L);
        entityBuilder.property("parentId", 9).id(4, 8953000367597038017L);
        // version here uses type code 5, while BlockDTO and CollectionViewDTO use 6 for their
        // version properties.
        entityBuilder.property("version", 5).id(5, 3026261606291628997L).flags(2);
        entityBuilder.property("createdAt", 6).id(6, 7354370567559714812L).flags(2);
        entityBuilder.property("createdBy", 9).id(7, 8083546171378753127L);
        entityBuilder.property("updatedAt", 6).id(8, 2374368989479054398L).flags(2);
        entityBuilder.property("updatedBy", 9).id(9, 3410209532101676385L);
        entityBuilder.property("ipLocation", 9).id(10, 7529271953000605859L);
        entityBuilder.property("illegal", 1).id(11, 6138797847502101776L).flags(2);
        entityBuilder.property("status", 6).id(12, 2954388577958176736L).flags(2);
        entityBuilder.property("text", 9).id(13, 9218502413892276465L).flags(2);
        entityBuilder.property("subNodes", 30).id(14, 5250323046967730986L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * CommentsDraft is the smallest entity with a separate lookup key: an id, an indexed
     * relationId and the stored segments.
     */
    private static void buildEntityCommentsDraft(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CommentsDraft");
        entityBuilder.id(4, 3788476265274031435L).lastPropertyId(3, 1075695398613743198L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2591101119989471011L).flags(129);
        // Index id 3. The flag value 34848 differs from the 32808 used on the uuid properties, and
        // this index is on a property named relationId, not on a uuid.
        entityBuilder.property("relationId", 9).id(2, 5818741396833220226L).flags(34848).indexId(3, 9122748964072261618L);
        entityBuilder.property("segments", 9).id(3, 1075695398613743198L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * DiscussionDTO has 13 properties and no index; its comments list uses the same list type code
     * 30 as the block lists.
     */
    private static void buildEntityDiscussionDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DiscussionDTO");
        entityBuilder.id(5, 7269131681436106679L).lastPropertyId(13, 9070507027708195356L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 8117626124974164622L).flags(129);
        entityBuilder.property("uuid", 9).id(2, 4829855529329331945L);
        entityBuilder.property("spaceId", 9).id(3, 8228443346835445103L);
        entityBuilder.property("parentId", 9).id(4, 3235554221099468808L);
        entityBuilder.property("resolved", 1).id(5, 8133393499551254892L).flags(2);
        entityBuilder.property("status", 6).id(6, 3020264805643026200L).flags(2);
        entityBuilder.property("version", 5).id(7, 1809395544986833724L).flags(2);
        entityBuilder.property("createdAt", 6).id(8, 7470917927234675124L).flags(2);
        entityBuilder.property("createdBy", 9).id(9, 4180281793407035664L);
        entityBuilder.property("updatedAt", 6).id(10, 8461522866250949726L).flags(2);
        entityBuilder.property("updatedBy", 9).id(11, 6023639620934087800L);
        entityBuilder.property("comments", 30).id(12, 8066512629343118728L).flags(2);
        entityBuilder.property("context", 9).id(13, 9070507027708195356L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * MsgDTO makes no entityBuilder.flags(1) call, unlike most other entities, and has 21
     * properties with ids 1 to 21.
     */
    private static void buildEntityMsgDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MsgDTO");
        entityBuilder.id(6, 7753053927827699066L).lastPropertyId(21, 7520757512917928030L);
        // Index id 4, on uuid, which here is property 1 while _id is property 2.
        entityBuilder.property("uuid", 9).id(1, 8121119244986026585L).flags(32808).indexId(4, 7629018819131178281L);
        entityBuilder.property("_id", 6).id(2, 5564350998086115197L).flags(129);
        entityBuilder.property("spaceId", 9).id(3, 6937045362611089997L);
        entityBuilder.property("userId", 9).id(4, 8340269885986764098L);
        entityBuilder.property("channel", 9).id(5, 2084651813467551542L);
        entityBuilder.property("type", 9).id(6, 3180182510881618136L);
        entityBuilder.property("read", 1).id(7, 1862905471264532746L).flags(2);
        entityBuilder.property("archived", 1).id(8, 1535060417809638791L).flags(2);
        entityBuilder.property("version", 6).id(9, 6935757554759277881L).flags(2);
        entityBuilder.property("createdAt", 6).id(10, 2216647459683273308L).flags(2);
        entityBuilder.property("updatedAt", 6).id(11, 7922070225595678173L).flags(2);
        entityBuilder.property("navigableBlockId", 9).id(12, 2473607026425008034L);
        entityBuilder.property("edits", 9).id(13, 5766925778886150819L).flags(2);
        entityBuilder.property("invitedUserId", 9).id(14, 2839203091949815617L);
        entityBuilder.property("invitedPermissionGroupId", 9).id(15, 3065042869239879501L);
        // The three mentioned_* names keep their underscore spelling as the stored property names.
        entityBuilder.property("mentioned_block_id", 9).id(16, 6685293092242821213L);
        entityBuilder.property("mentioned_property", 9).id(17, 1222404595754514892L);
        entityBuilder.property("mentioned_user_id", 9).id(18, 7056179890782965088L);
        entityBuilder.property("parentId", 9).id(19, 4636962326639944784L);
        entityBuilder.property("parentTable", 9).id(20, 7864241893596535113L);
        entityBuilder.property("activityId", 9).id(21, 7520757512917928030L);
        entityBuilder.entityDone();
    }

    /**
     * PageActivityDTO names its id property "id" rather than "_id", like CommentsDraft, and has 14
     * properties.
     */
    private static void buildEntityPageActivityDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PageActivityDTO");
        entityBuilder.id(7, 1674751843432813471L).lastPropertyId(14, 2235224511359809973L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4319373049999489808L).flags(129);
        // Index id 5. The uuid flags here are 2048, not the 32808 used on the uuid indexes of the
        // other entities.
        entityBuilder.property("uuid", 9).id(2, 743410088079178241L).flags(2048).indexId(5, 5173419337316098845L);
        entityBuilder.property("spaceId", 9).id(3, 8240948044260956298L);
        entityBuilder.property("parentId", 9).id(4, 7588278090661757538L);
        entityBuilder.property("type", 9).id(5, 4816208686978026147L).flags(2);
        entityBuilder.property("version", 6).id(6, 3809420216692987382L).flags(2);
        entityBuilder.property("startTime", 6).id(7, 4455052413653022841L).flags(2);
        entityBuilder.property("endTime", 6).id(8, 8859146991257767321L).flags(2);
        entityBuilder.property("createdAt", 6).id(9, 6219122910341132137L).flags(2);
        entityBuilder.property("updatedAt", 6).id(10, 6232342618129970756L).flags(2);
        entityBuilder.property("edits", 9).id(11, 6824758844621854239L).flags(2);
        entityBuilder.property("collectionId", 9).id(12, 1554117600996890252L);
        entityBuilder.property("collectionPropertyId", 9).id(13, 4545144053902765206L);
        entityBuilder.property("collectionViewId", 9).id(14, 2235224511359809973L);
        entityBuilder.entityDone();
    }

    /**
     * SearchHistoryPO keeps query, sort, filters and a searchTime value; it declares no index.
     */
    private static void buildEntitySearchHistoryPO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchHistoryPO");
        entityBuilder.id(8, 3714034362511688630L).lastPropertyId(5, 868965684463709775L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 5830564356396814163L).flags(129);
        entityBuilder.property("query", 9).id(2, 1764643833248683508L);
        entityBuilder.property("sort", 9).id(3, 1331615410723134984L).flags(2);
        entityBuilder.property("filters", 9).id(4, 8208296361822150278L).flags(2);
        entityBuilder.property("searchTime", 6).id(5, 868965684463709775L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * SpaceViewDTO has 7 properties; SpaceViewDTOCursor writes the six non-id ones and fills _id
     * from the put result.
     */
    private static void buildEntitySpaceViewDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SpaceViewDTO");
        entityBuilder.id(9, 766440681208299047L).lastPropertyId(7, 4273623159289575954L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 6615603090032540316L).flags(129);
        // Index id 6, with the same uuid flag value as BlockDTO.
        entityBuilder.property("uuid", 9).id(2, 6865853017811474077L).flags(32808).indexId(6, 8386023400695253863L);
        entityBuilder.property("spaceId", 9).id(3, 6649662373260561422L);
        entityBuilder.property("userId", 9).id(4, 1391895228566040480L);
        // favoritePages and sharePages both use list type 30; the cursor writes them with
        // collectStringList.
        entityBuilder.property("favoritePages", 30).id(5, 4501974118700109968L).flags(2);
        entityBuilder.property("sharePages", 30).id(6, 9188388600306653067L).flags(2);
        entityBuilder.property("setting", 9).id(7, 4273623159289575954L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * SyncTablePO is the second entity without flags(1), and it has four properties.
     */
    private static void buildEntitySyncTablePO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SyncTablePO");
        entityBuilder.id(10, 52686345348140766L).lastPropertyId(4, 5626231459901739877L);
        // This is the only id property in the model whose flags are 1 rather than 129.
        entityBuilder.property("_id", 6).id(1, 2382669184485010570L).flags(1);
        entityBuilder.property("body", 9).id(2, 962818778500745405L).flags(2);
        // retriedTimes uses type code 5 and has no flags call, unlike the other Int-coded fields,
        // which carry flags 2.
        entityBuilder.property("retriedTimes", 5).id(3, 4640136829402456563L);
        entityBuilder.property("createAt", 6).id(4, 5626231459901739877L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * UnreadDTO declares _id last, at property id 3, so the last property id pair matches _id.
     */
    private static void buildEntityUnreadDTO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UnreadDTO");
        entityBuilder.id(11, 8327989497838145077L).lastPropertyId(3, 7055714949462804188L);
        entityBuilder.flags(1);
        entityBuilder.property("spaceId", 9).id(1, 2440361090571584466L);
        entityBuilder.property("unread", 9).id(2, 4058702781205910184L).flags(2);
        entityBuilder.property("_id", 6).id(3, 7055714949462804188L).flags(129);
        entityBuilder.entityDone();
    }

    /**
     * UserPO holds entity id 12 and index id 7, the two highest in the model, which is why
     * getModel() records their pairs as the last entity and index ids.
     */
    private static void buildEntityUserPO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserPO");
        entityBuilder.id(12, 6727732254852269888L).lastPropertyId(18, 8241853578223766165L);
        entityBuilder.flags(1);
        entityBuilder.property("uuid", 9).id(1, 8940543500809105692L).flags(32808).indexId(7, 7674058656612925248L);
        entityBuilder.property("phone", 9).id(2, 6295364033713247753L);
        entityBuilder.property("email", 9).id(3, 1593151655117664282L);
        entityBuilder.property("nickname", 9).id(4, 217834026200123876L);
        entityBuilder.property("backgroundColor", 5).id(5, 5792331051198375465L).flags(2);
        entityBuilder.property("spaceViews", 30).id(6, 3576231467738857698L).flags(2);
        entityBuilder.property("avatar", 9).id(7, 8649901722761154971L);
        entityBuilder.property("inviteCode", 9).id(8, 8266484593206843198L);
        entityBuilder.property("occupation", 6).id(9, 8208966990298781132L).flags(2);
        entityBuilder.property("promotionChannel", 9).id(10, 1906131219335497751L);
        entityBuilder.property("appleId", 9).id(11, 2940273425896169646L);
        entityBuilder.property("wechatId", 9).id(12, 3557102997401413303L);
        entityBuilder.property("qqId", 9).id(13, 2645151844207614018L);
        entityBuilder.property("password", 9).id(14, 5841384152461712380L);
        entityBuilder.property("clipperLocation", 9).id(15, 1852281896054344984L);
        entityBuilder.property("ext", 9).id(16, 1296430378484723665L).flags(2);
        entityBuilder.property("setting", 9).id(17, 7850406560320995904L).flags(2);
        // _id is declared last, at property id 18, and that pair is also the last property id set
        // at the top of this method.
        entityBuilder.property("_id", 6).id(18, 8241853578223766165L).flags(129);
        entityBuilder.entityDone();
    }
}
