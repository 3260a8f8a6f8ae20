package com.weldetec.kahvefali.model.reader
