package com.weldetec.kahvefali.model.reading
