/*
 * Parses a JSON result into DataItem objects on a new background thread and reports each stage to
 * a ParserListener. parseResult turns a lone object into a one-element array, then starts
 * mParserRunnable. The runnable posts a start message, then one element message per object it
 * builds. It then calls onParseFinishedBackgroundThread directly on the worker thread and posts a
 * finish message; any exception posts a failure message instead. mParseHandler delivers those
 * messages on the looper of the thread that built the parser. mResultList is shared by both
 * threads and grows across calls on one instance.
 */
package com.quanorix.medical.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;

import java.util.ArrayList;
import java.util.List;

public final class DataModelParser {

    /**
     * Message codes that the worker sends and handleMessage switches on.
     */
    private final int EVENT_START_PARSE = 0;
    private final int EVENT_ELEMENT_PARSE = 1;
    private final int EVENT_FINISH_PARSE = 2;
    private final int EVENT_PARSER_FAILED = 3;
    private Context mContext;
    private JsonArray mParseObject;
    private List<DataItem> mResultList;
    private ParserListener mParseListener;

    public DataModelParser(final Context _context) {
        mContext = _context;
        // The list is created once and never cleared, so a second parseResult call on the same
        // instance appends to the first result.
        mResultList = new ArrayList<>();
    }

    /**
     * Only a JSON array or object sets the fields, so for a primitive or JsonNull they keep their
     * earlier values.
     */
    public void parseResult(final JsonElement _jsonResult, final ParserListener _parseListener) {
        if (_jsonResult.isJsonArray()) {
            mParseObject = _jsonResult.getAsJsonArray();
            mParseListener = _parseListener;
        }
        if (_jsonResult.isJsonObject()) {
            // A lone object is wrapped so the runnable handles both shapes with a single loop.
            mParseObject = new JsonArray();
            mParseObject.add(_jsonResult);
            mParseListener = _parseListener;
        }

        new Thread(mParserRunnable).start();
    }

    private final Runnable mParserRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Messages are queued in the order they are sent, so the listener sees start, then
                // each element, then finish or failure.
                mParseHandler.sendEmptyMessage(EVENT_START_PARSE);


                for (JsonElement el : mParseObject) {
                    // Elements that are not objects, such as nested arrays or primitives, are
                    // skipped and produce no message.
                    if (!el.isJsonObject())
                        continue;

                    DataItem item = DataItem.buildItem(el.getAsJsonObject(), AppHelper.GetAppId(mContext));
                    mResultList.add(item);

                    Message aMsg = mParseHandler.obtainMessage(EVENT_ELEMENT_PARSE, item);

                    mParseHandler.sendMessage(aMsg);
                }

                // This runs on the worker before the finish message is posted, so its work
                // completes before onParseFinished is called.
                mParseListener.onParseFinishedBackgroundThread(mResultList);

                mParseHandler.sendEmptyMessage(EVENT_FINISH_PARSE);
            } catch (Exception e) {
                // Items built before the exception stay in mResultList, and no finish message
                // follows the failure.
                mParseHandler.sendEmptyMessage(EVENT_PARSER_FAILED);
                Logcat.e("DataModelParser", "Parse error", e.fillInStackTrace());
            }
        }
    };

    /**
     * This no-argument Handler binds to the constructing thread's looper, so every callback except
     * onParseFinishedBackgroundThread runs there.
     */
    private Handler mParseHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case EVENT_START_PARSE:
                    Logcat.i("DataModelParser", "EVENT_START_PARSE");
                    mParseListener.onParseStarted();
                    break;
                case EVENT_ELEMENT_PARSE:
                    Logcat.i("DataModelParser", "EVENT_ELEMENT_PARSE");
                    DataItem aItem = (DataItem) msg.obj;
                    mParseListener.onElementParsed(aItem);
                    break;
                case EVENT_FINISH_PARSE:
                    Logcat.i("DataModelParser", "EVENT_FINISH_PARSE");
                    mParseListener.onParseFinished(mResultList);

                    break;
                case EVENT_PARSER_FAILED:
                    Logcat.i("DataModelParser", "EVENT_PARSER_FAILED");
                    mParseListener.onParseFailed();
                    break;
            }
        }
    };
}
