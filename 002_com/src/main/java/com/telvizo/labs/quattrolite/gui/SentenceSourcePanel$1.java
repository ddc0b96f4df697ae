package com.telvizo.labs.quattrolite.gui;
