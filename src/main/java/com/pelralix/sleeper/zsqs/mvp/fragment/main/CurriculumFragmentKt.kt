package com.pelralix.sleeper.zsqs.mvp.fragment.main
