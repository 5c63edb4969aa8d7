/*
 * Crash reports from ACRA are appended to a log file in the app's external directory, and only
 * while AppManager.logEnabled is true. The constructor finds or creates the file. send writes each
 * report field as a block of separator line, field name and value. When logging is off, both
 * methods do nothing and the fields stay null.
 */
package com.dalvatra;

import android.content.Context;

import com.dalvatra.util.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashReportSender implements ReportSender {
    private StorageHelper storage;

    private File logFile;

    public CrashReportSender(Context context) {
        // The file is set up only with logging on, matching the same check in send.
        if (AppManager.logEnabled) {
            this.storage = StorageHelper.getInstance(context);
            this.logFile = new File(this.storage.getExternalDir(),
                    "jiamian.log");
            if (!this.logFile.exists()) {
                try {
                    AppManager.log('i', "ACRAReporter", "创建log文件-->"
                            + this.logFile.createNewFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        if (AppManager.logEnabled) {
            // Each field opens the file again in append mode. A failed write affects only that
            // field, and the report continues with the next one.
            for (ReportField r : report.keySet()) {
                // closed however the write ends
                try (FileOutputStream fos = new FileOutputStream(this.logFile,
                            true)) {
                    // A field block looks like the dashed line, then "STACK_TRACE", then the trace
                    // text, each ending in a newline.
                    fos.write("-------------------------------------------------------\n"
                            .getBytes());
                    fos.write(r.toString().getBytes());
                    fos.write("\n".getBytes());
                    fos.write(report.get(r).getBytes());
                    fos.write("\n".getBytes());
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
