/*
 * Writes UserPO entities into an ObjectBox store, spreading one put over several collect calls on
 * the same native cursor because each call takes only a fixed number of values of each type. The
 * string list goes first, then three batches of four strings. A final call carries the two
 * converted DTO properties and the two numeric ones, finishes the put and returns the id that is
 * set back on the entity. Any null field is sent with property id 0, so it is left out of the
 * stored object. Factory creates a cursor for a given transaction and native handle.
 */
package com.next.space.block.model;

import com.next.space.block.common.db_convertor.UserExtDTODbConvertor;
import com.next.space.block.common.db_convertor.UserSettingDTODbPropertyConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor for UserPO
 */
public final class UserPOCursor extends Cursor<UserPO> {

    private static final UserPO_.UserPOIdGetter ID_GETTER = UserPO_.__ID_GETTER;

    private static final int __ID_uuid = UserPO_.uuid.id;

    private static final int __ID_phone = UserPO_.phone.id;

    private static final int __ID_email = UserPO_.email.id;
    private static final int __ID_nickname = UserPO_.nickname.id;

    private static final int __ID_backgroundColor = UserPO_.backgroundColor.id;

    private static final int __ID_spaceViews = UserPO_.spaceViews.id;

    private static final int __ID_avatar = UserPO_.avatar.id;

    private static final int __ID_inviteCode = UserPO_.inviteCode.id;

    private static final int __ID_occupation = UserPO_.occupation.id;

    private static final int __ID_promotionChannel = UserPO_.promotionChannel.id;

    private static final int __ID_appleId = UserPO_.appleId.id;

    private static final int __ID_wechatId = UserPO_.wechatId.id;

    private static final int __ID_qqId = UserPO_.qqId.id;

    private static final int __ID_password = UserPO_.password.id;

    private static final int __ID_clipperLocation = UserPO_.clipperLocation.id;

    private static final int __ID_ext = UserPO_.ext.id;

    private static final int __ID_setting = UserPO_.setting.id;

    /**
     * Per-cursor converters for the ext and setting DTOs; they run only for non-null values, in
     * the final collect call.
     */
    private final UserExtDTODbConvertor extConverter = new UserExtDTODbConvertor();

    private final UserSettingDTODbPropertyConverter settingConverter = new UserSettingDTODbPropertyConverter();

    public UserPOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserPO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserPO entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(UserPO entity) {
        java.util.List<String> spaceViews = entity.getSpaceViews();
        int __id6 = spaceViews != null ? __ID_spaceViews : 0;

        // Flag 1 starts the put, the middle calls pass 0 to add to it, and nothing is complete
        // until the last call passes 2.
        collectStringList(cursor, 0, 1, __id6, spaceViews);
        String uuid = entity.getUuid();
        int __id1 = uuid != null ? __ID_uuid : 0;

        String phone = entity.getPhone();
        int __id2 = phone != null ? __ID_phone : 0;

        String email = entity.getEmail();
        int __id3 = email != null ? __ID_email : 0;
        String nickname = entity.getNickname();
        int __id4 = nickname != null ? __ID_nickname : 0;

        // Four strings per call; with uuid null and the rest set, only phone, email and nickname
        // are written in this batch.
        collect400000(cursor, 0, 0, __id1, uuid, __id2, phone, __id3, email, __id4, nickname);
        String avatar = entity.getAvatar();
        int __id7 = avatar != null ? __ID_avatar : 0;

        String inviteCode = entity.getInviteCode();
        int __id8 = inviteCode != null ? __ID_inviteCode : 0;

        String promotionChannel = entity.getPromotionChannel();
        int __id10 = promotionChannel != null ? __ID_promotionChannel : 0;

        String appleId = entity.getAppleId();
        int __id11 = appleId != null ? __ID_appleId : 0;

        collect400000(cursor, 0, 0, __id7, avatar, __id8, inviteCode, __id10, promotionChannel, __id11, appleId);
        String wechatId = entity.getWechatId();
        int __id12 = wechatId != null ? __ID_wechatId : 0;

        String qqId = entity.getQqId();
        int __id13 = qqId != null ? __ID_qqId : 0;

        String password = entity.getPassword();
        int __id14 = password != null ? __ID_password : 0;

        String clipperLocation = entity.getClipperLocation();
        int __id15 = clipperLocation != null ? __ID_clipperLocation : 0;

        collect400000(cursor, 0, 0, __id12, wechatId, __id13, qqId, __id14, password, __id15, clipperLocation);
        com.next.space.block.model.user.UserExtDTO ext = entity.getExt();
        int __id16 = ext != null ? __ID_ext : 0;

        com.next.space.block.model.UserSettingDTO setting = entity.getSetting();
        int __id17 = setting != null ? __ID_setting : 0;

        // occupation goes in a long slot and backgroundColor in an int slot of the final call.
        Long occupation = entity.getOccupation();
        int __id9 = occupation != null ? __ID_occupation : 0;

        Integer backgroundColor = entity.getBackgroundColor();
        int __id5 = backgroundColor != null ? __ID_backgroundColor : 0;

        // Flag 2 completes the put. The guards keep a null occupation or backgroundColor from
        // being unboxed, which would throw a NullPointerException, and send 0 under id 0 instead.
        // The trailing zero pairs are unused slots.
        long __assignedId = collect313311(cursor, entity.get_id(), 2, __id16, __id16 != 0 ? extConverter.convertToDatabaseValue(ext) : null, __id17, __id17 != 0 ? settingConverter.convertToDatabaseValue(setting) : null, 0, null, 0, null, __id9, __id9 != 0 ? occupation : 0, __id5, __id5 != 0 ? backgroundColor : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.set_id(__assignedId);

        return __assignedId;
    }

    static final class Factory implements io.objectbox.internal.CursorFactory<UserPO> {
        @Override
        @SuppressWarnings("unchecked")
        public Cursor<UserPO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserPOCursor(tx, cursor, boxStore);
        }
    }
}
