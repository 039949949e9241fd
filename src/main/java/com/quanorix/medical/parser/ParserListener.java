/*
 * Callbacks from DataModelParser; all run on its Handler thread except
 * onParseFinishedBackgroundThread, which runs on the worker thread.
 */
package com.quanorix.medical.parser;

import com.quanorix.medical.model.DataItem;

import java.util.List;

public interface ParserListener {
    void onParseStarted();

    void onParseFinished(final List<DataItem> _resultList);

    void onParseFinishedBackgroundThread(List<DataItem> _resultList);

    void onParseFailed();

    void onElementParsed(final DataItem _item);
}
