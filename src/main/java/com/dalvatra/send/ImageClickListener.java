/*
 * Opens ShowImageActivity for an image shown by ImageLoadTask, reading that task's package-private
 * context and paths.
 */
package com.dalvatra.send;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalvatra.activity.ShowImageActivity;

import java.io.File;

class ImageClickListener implements View.OnClickListener {
    final ImageLoadTask owner;

    ImageClickListener(ImageLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A click does nothing without a thumbnail path. Otherwise an existing local file is
        // passed as the "uri" extra, and the remote path is passed only when that file is absent.
        if (owner.thumbPath != null) {
            Intent intent = new Intent(owner.context, ShowImageActivity.class);
            File file = new File(owner.localPath);
            if (file != null && file.exists()) {
                Uri uri = Uri.fromFile(file);
                intent.putExtra("uri", uri);
            } else {
                intent.putExtra("remotepath", owner.remotePath);
            }
            owner.context.startActivity(intent);
        }
    }
}
