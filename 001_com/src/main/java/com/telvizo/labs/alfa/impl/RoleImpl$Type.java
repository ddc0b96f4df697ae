package com.telvizo.labs.alfa.impl;
