/*
 * Upgrades the news-list schema one version at a time. Each block handles a single version and
 * increments oldVersion, so that the next block runs in the same call. A version-0 file therefore
 * passes through all three steps and ends at version 3, the version NewsListConfig declares.
 */
package com.lenovo.browser.realm.newslist;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class NewsListMigration implements RealmMigration {

    public final static int VERSION_0 = 0;
    public final static int VERSION_1 = 1;
    public final static int VERSION_2 = 2;
    public final static int VERSION_3 = 3;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // This step upgrades a version 0 database to version 1.
        if (oldVersion == VERSION_0) {
            final RealmObjectSchema schemaVideo = schema.create("LeVideoModel");
            schemaVideo.addField("mStreamingUrl", String.class)
                    .addField("mCoverImageUrl", String.class)
                    .addField("mDurationInSec", int.class)
                    .addField("mLikeCount", int.class)
                    .addField("mCommentCount", int.class)
                    .addField("mLiked", boolean.class);

            // LeBaseModel must already exist in the schema; its new link field points at the
            // LeVideoModel class created just above.
            final RealmObjectSchema newsItemSchema = schema.get("LeBaseModel");
            newsItemSchema.addRealmObjectField("mVideoModel", schema.get("LeVideoModel"));
            // Incrementing lets the version-1 block below run in the same call.
            oldVersion++;
        }

        if (oldVersion == VERSION_1) {
            // Adds display and click tracking fields to the video model created in the version-0
            // step.
            final RealmObjectSchema schema_videoModel = schema.get("LeVideoModel");
            schema_videoModel.addField("mDisplayUrl", String.class).addField("mClickUrl", String.class).addField("mDisplayed", boolean.class).addField("mClicked", boolean.class);
            oldVersion++;
        }

        // Example: an old version of 1 runs this block and the one above it, ending at 3.
        if (oldVersion == VERSION_2) {
            final RealmObjectSchema newsItemSchema = schema.get("LeBaseModel");
            newsItemSchema.addField("isLargeNews", boolean.class);
            oldVersion++;
        }

    }
}
