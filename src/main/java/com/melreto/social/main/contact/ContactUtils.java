/*
 * Reads phone-book and SIM contacts through the ContentResolver and merges them. It drops entries
 * whose number plus name was already seen, then sorts the rest by the string
 * CharacterParser.getSelling returns for each name. Callers get the single instance from
 * getInstance and call getFormatAllContacts or getFormatSIMContacts; the private readers feed
 * getFormatContacts, which deduplicates and then sorts. The only shared state is characterParser,
 * which every sort uses.
 */
package com.melreto.social.main.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melreto.social.utils.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 联系人 查询本地联系人类
 */
public class ContactUtils {

    // 查询的列
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };
    // 联系人姓名索引
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 联系人电话索引  
    private static final int PHONES_NUMBER_INDEX = 1;
    // 联系人头像ID
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    // 联系人ID
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * One parser is held by the singleton and used by the sort comparator for every comparison.
     */
    private CharacterParser characterParser = new CharacterParser();

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unlocked first check of getInstance.
     */
    private static volatile ContactUtils mInstance = null;

    private ContactUtils() {
    }

    /**
     * 获得一个实例，  一些cp等添加需要加同步锁,此处添加
     * @return mInstance
     */
    public static ContactUtils getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ContactUtils.class) {
                if (mInstance == null) {
                    mInstance = new ContactUtils();
                }
            }
        }
        return mInstance;
    }

    /** 得到手机通讯录联系人信息 **/
    private List<ContactInfo> getPhoneContacts(Context context) throws Exception {

        // The query returns one Phone row per number, so a contact with two numbers becomes two
        // entries that share name and contact ID.
        List<ContactInfo> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人  
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        // A null cursor gives an empty list. Exceptions from the query or reads are not caught
        // here; they reach getFormatAllContacts.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称  
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                //得到联系人ID  
                Long contactId = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像ID  
                Long photoId = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                ContactInfo info = new ContactInfo();
                info.setName(contactName);
                info.setContactId(contactId);
                info.setMobile(phoneNumber);
                info.setPhotoId(photoId);
                list.add(info);
            }

            phoneCursor.close();
        }
        return list;
    }

    /**
     * 得到手机SIM卡联系人信息
     * @param context
     */
    private List<ContactInfo> getSIMContacts(Context context) {
        // Any exception while querying or reading the SIM provider is caught below, and the list
        // built so far is returned, possibly empty.
        List<ContactInfo> list = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            // 获取Sims卡联系人  
            Uri uri = Uri.parse("content://icc/adn");
            Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // 当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;
                    //得到联系人名称  
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                    ContactInfo info = new ContactInfo();
                    info.setName(contactName);
                    // Only name and number are read for SIM rows, so contact ID and photo ID are
                    // set to 0.
                    info.setContactId(0L);
                    info.setMobile(phoneNumber);
                    info.setPhotoId(0L);
                    list.add(info);
                }

                phoneCursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }



    /**
     * 去掉重复数据
     * @param list 所有联系人的集合
     * @return
     */
    private List<ContactInfo> getFormatContacts(List<ContactInfo> list) {
        // The key is mobile followed by name, e.g. "123" + "Ann" gives "123Ann". A later entry
        // with the same key is dropped and the first one seen is kept.
        HashMap<String, ContactInfo> map = new HashMap<String, ContactInfo>();
        List<ContactInfo> returnList = new ArrayList<>();

        // Null or empty input returns a new empty list without sorting.
        if (list == null || list.isEmpty()) {
            return returnList;
        }

        for (ContactInfo info : list) {
            if (!map.containsKey(info.getMobile() + info.getName())) {
                map.put(info.getMobile() + info.getName(), info);
                returnList.add(info);
            }
        }

        // Sorting runs after deduplication, in place on returnList.
        sortList(returnList);
        return returnList;
    }

    /** 读取出去重后的SIMcontact联系人
     * @param context
     * @return List<ContactInfo>
     */
    public List<ContactInfo> getFormatSIMContacts(Context context) {
        List<ContactInfo> list = getSIMContacts(context);
        return getFormatContacts(list);
    }
    /**
     * 读取出去重后的所有联系人
     * @param context
     * @return List<ContactInfo>
     */
    public List<ContactInfo> getFormatAllContacts(Context context) {
        // A phone-book failure is only printed and leaves list1 empty, so SIM contacts can still
        // be returned. getSIMContacts handles its own errors.
        List<ContactInfo> list = new ArrayList<>();
        List<ContactInfo> list1 = new ArrayList<>();
        try {
            list1 = getPhoneContacts(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ContactInfo> list2 = getSIMContacts(context);
        // Phone entries are added before SIM entries, so when both share a number and name, the
        // phone-book entry is the one kept by getFormatContacts.
        list.addAll(list1);
        list.addAll(list2);
        return getFormatContacts(list);
    }

    /**
     * 按联系人首字母按照A-Z进行排序
     * @param contactList
     */
    private void sortList(List<ContactInfo> contactList) {
        // Collections.sort is stable, so entries whose getSelling strings compare equal keep their
        // order from the deduplicated list.
        Collections.sort(contactList, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo lhs, ContactInfo rhs) {
                String sl = characterParser.getSelling(lhs.getName());
                String sr = characterParser.getSelling(rhs.getName());
                return sl.compareTo(sr);
            }
        });
    }
}
