package com.jk.pdfconvert.event

import java.io.File

/**
 * Posted by the searching scan (ScanFileCountUtil2): the files found so far, by category.
 */
class ScanFileUpdateEvent2(val map: Map<String, List<File>>?)
